/*
 * Stateless callback that tells one lifecycle observer the application came to the foreground.
 */
package com.renlarix.sdk

internal object ForegroundObserverNotifier :
    ((AppLifecycleHelper.ActivityLifecycleObserver) -> Unit) {
    override fun invoke(it: AppLifecycleHelper.ActivityLifecycleObserver) =
        it.onApplicationInForeground()
}
