/*
 * Mirrors two boolean preferences into liveData: the view model listens to prefs from construction
 * until onCleared and rebuilds State from both keys on each change.
 */
package viewmodels

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The stored personalize settings; a new state whenever they are stored anew. */
class PersonalizeViewModel(private val prefs: SharedPreferences) : ViewModel(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    data class State(val pauseHistory: Boolean, val fullScreen: Boolean)

    val liveData = MutableLiveData(read())

    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Any key, or null after the file is cleared, leads here, and a fresh State is set even
        // when neither of these two keys changed.
        liveData.value = read()
    }

    override fun onCleared() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun read() = State(prefs.getBoolean("pause_history", false), prefs.getBoolean("toggle_full_screen", false))
}
