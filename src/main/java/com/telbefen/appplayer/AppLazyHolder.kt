/*
 * Shortcuts to the app instance and its settings; app throws if read before App.onCreate sets the
 * instance.
 */
package com.telbefen.appplayer

import di.Injector
import settings.Settings

object AppLazyHolder {
    val app: App
        get() = App.instance!!
    val settings: Settings
        get() = Injector.settings.value
}
