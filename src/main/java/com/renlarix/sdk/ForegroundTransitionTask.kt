/*
 * Runs as a no-argument function that passes the foreground notifier to AppLifecycleHelper's
 * observer dispatch, so the observers it calls receive onApplicationInForeground.
 */
package com.renlarix.sdk

import com.renlarix.sdk.exception.ExceptionHandlingStrategy

class ForegroundTransitionTask : () -> Unit {

    override fun invoke() {
        // The strategy is fixed to LogAndIgnore here, so only the logging branch of the when below
        // can run.
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            AppLifecycleHelper.callActivityObservers(ForegroundObserverNotifier)
        } catch (e: Throwable) {
            // Failures of observers are logged or swallowed, never rethrown
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                else -> Unit
            }
        }
    }
}
