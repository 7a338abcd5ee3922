/*
 * Collects RxJava subscriptions in one list, disposes them all at once, then empties the list so
 * the bag can be used again.
 */
package disposables

import io.reactivex.rxjava3.disposables.Disposable

/** Subscriptions disposed together. */
class DisposableBag(capacity: Int) {
    private val items = ArrayList<Disposable>(capacity)

    fun add(disposable: Disposable) {
        items += disposable
    }

    fun dispose() {
        items.forEach { it.dispose() }
        items.clear()
    }
}
