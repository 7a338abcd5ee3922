/*
 * Stateless callback that tells one lifecycle observer the application went to the background.
 */
package com.renlarix.sdk

internal object BackgroundObserverNotifier :
    ((AppLifecycleHelper.ActivityLifecycleObserver) -> Unit) {
    override fun invoke(it: AppLifecycleHelper.ActivityLifecycleObserver) =
        it.onApplicationInBackground()
}
