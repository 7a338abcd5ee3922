package settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.telbefen.appplayer.model.Lang

/** The app's stored settings, in sections over SharedPreferences. */
class Settings(context: Context) {

    class Section(val prefs: SharedPreferences)

    /** Signing in is a sign-in service and is not rebuilt: the user id and token are stored here. */
    class Account(val prefs: SharedPreferences) {
        fun getUserId(): Long = prefs.getLong("user_id", 0L)
        fun getAccessToken(): String? = prefs.getString("access_token", null)
        /**
         * Both values are written in one edit and applied asynchronously.
         */
        fun set(userId: Long, accessToken: String?) =
            prefs.edit().putLong("user_id", userId).putString("access_token", accessToken).apply()
    }

    class Storage(private val context: Context, val prefs: SharedPreferences) {
        /**
         * Falls back to the external app files folder, then to internal files when external
         * storage is unavailable.
         */
        fun getRootPath(): String =
            prefs.getString("root_path", null) ?: (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    val appearance = Section(context.getSharedPreferences("appearance", Context.MODE_PRIVATE))
    val appData = Section(PreferenceManager.getDefaultSharedPreferences(context))
    val account = Account(context.getSharedPreferences("account", Context.MODE_PRIVATE))
    /**
     * Storage shares the default preferences with appData rather than having its own file.
     */
    val storage = Storage(context, appData.prefs)

    fun getApiAddress(): String = appData.prefs.getString("api_address", null) ?: "https://api.vk.com/"

    fun setApiAddress(address: String) = appData.prefs.edit().putString("api_address", address).apply()

    /** One of the [Lang] values, stored as a string the way list preferences store them. */
    fun getLanguage(): Int = appData.prefs.getString("language", null)?.toIntOrNull() ?: Lang.DEFAULT
}
