package di

import com.telbefen.appplayer.AppLazyHolder
import com.telbefen.appplayer.SettingsInitializer
import com.telbefen.appplayer.api.ApiService
import com.telbefen.appplayer.api.DefaultLoggingInterceptorInitializer
import db.AppDatabase
import okhttp3.OkHttpClient
import settings.Settings

object Injector {
    var settings: Lazy<Settings> = lazy(SettingsInitializer)

    private val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(DefaultLoggingInterceptorInitializer())
            .build()
    }

    /** The API client at the stored API address with the stored token, as they are now. */
    fun apiService(): ApiService = settings.value.let { ApiService(it.getApiAddress(), it.account.getAccessToken(), client) }

    /** The app's database of the current app. */
    fun database() = AppDatabase(AppLazyHolder.app)
}
