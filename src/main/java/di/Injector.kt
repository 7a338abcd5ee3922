package di

import com.telbefen.appplayer.SettingsInitializer
import settings.Settings

object Injector {
    var settings: Lazy<Settings> = lazy(SettingsInitializer)
}
