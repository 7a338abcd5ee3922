/*
 * Supplies a new Settings built from the application object whenever it is invoked.
 */
package com.telbefen.appplayer

import settings.Settings

internal object SettingsInitializer : () -> Settings {
    override fun invoke() = Settings(AppLazyHolder.app)
}
