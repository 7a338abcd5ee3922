package com.renlarix.sdk

import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the observers told when the app goes to the foreground or background. */
object AppLifecycleHelper {

    interface ActivityLifecycleObserver {
        fun onApplicationInForeground()
        fun onApplicationInBackground()
    }

    /**
     * Copy-on-write, so observers may be added or removed while being called.
     */
    val observers = CopyOnWriteArrayList<ActivityLifecycleObserver>()

    fun callActivityObservers(action: (ActivityLifecycleObserver) -> Unit) = observers.forEach(action)
}
