package com.moloco.sdk.internal.publisher

import android.content.Context
import android.content.res.Configuration
import com.telbefen.appplayer.model.Lang
import di.Injector
import java.util.Locale

object LocaleHelper {
    /** The context with the locale of the stored language setting; [Lang.DEFAULT] keeps the system one. */
    @JvmStatic
    fun wrap(context: Context): Context {
        val locale = when (Injector.settings.value.getLanguage()) {
            Lang.ENGLISH -> Locale("en")
            Lang.RUSSIA -> Locale("ru")
            Lang.BELORUSSIAN -> Locale("be")
            else -> return context
        }
        // A copy, so the given context's configuration stays untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        // Resources of the returned context resolve strings in the chosen language.
        return context.createConfigurationContext(configuration)
    }
}
