package captcha

import android.content.Intent
import com.telbefen.appplayer.App
import com.telbefen.appplayer.activities.CaptchaActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.MaybeSubject
import state.CaptchaStore

/** A captcha between the request that waits on it and the screen that shows it; the first answer counts. */
class CaptchaViewModel(wrongKey: String?) {
    /**
     * A MaybeSubject takes one outcome only; later submits or cancels are ignored.
     */
    private val key = MaybeSubject.create<String>()

    /** Once, when it is over: true when a key came, false when the screen closed or the request gave up without one. */
    val events: Observable<Boolean> = key.map { true }.defaultIfEmpty(false).toObservable()

    /** The key the last try was wrong with, if any. */
    val updates: Observable<String> = Observable.fromIterable(listOfNotNull(wrongKey))

    fun submit(key: String) = this.key.onSuccess(key)

    fun cancel() = key.onComplete()

    /** Blocks until the screen answers: the typed key, or null without one. */
    fun await(): String? = try {
        // Returns null when the subject completed without a key.
        key.blockingGet()
    } catch (e: RuntimeException) {
        // Completing the subject here lets the screen see events end with false.
        cancel()
        throw e
    }

    companion object {
        /** Opens the captcha [sid] with image [url] in a new task and waits for the key typed (null: none). */
        fun ask(sid: String, url: String, wrongKey: String?): String? {
            val viewModel = CaptchaViewModel(wrongKey)
            // Published before the screen starts, so the activity can find this view model.
            CaptchaStore.instance.value = viewModel
            val context = App.context!!
            // NEW_TASK is needed because the application context, not an activity, starts the
            // screen.
            context.startActivity(
                Intent(context, CaptchaActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("captcha_sid", sid).putExtra("captcha_url", url)
            )
            return viewModel.await()
        }
    }
}
