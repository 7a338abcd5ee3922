package com.telbefen.appplayer

import android.app.Application
import android.content.Context
import common.AudioListViewModel
import com.telbefen.appplayer.fragments.OrderablePlaylistViewModel
import di.Injector
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import viewmodels.PersonalizeViewModel

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so App.context and AppLazyHolder.app work from here on.
        instance = this
        context = this
        // A new application instance reads its own settings and starts Koin anew.
        Injector.settings = lazy(SettingsInitializer)
        // startKoin throws when Koin is already running, so any earlier instance is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }

    companion object {
        var context: Context? = null
        var instance: App? = null
    }
}

/** The app's Koin module: view models and what they are built from. */
val appModule = module {
    viewModel { PersonalizeViewModel(AppLazyHolder.settings.appData.prefs) }
    // Parameters must come from the caller in this order: accountId, then type.
    viewModel { (accountId: Long, type: Int) -> AudioListViewModel(accountId, type) }
    viewModel { OrderablePlaylistViewModel() }
}
