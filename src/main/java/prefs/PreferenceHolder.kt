/*
 * Holds the preference categories and switches of a settings screen, any of which may be null.
 */
package prefs

import androidx.preference.PreferenceCategory
import androidx.preference.TwoStatePreference

class PreferenceHolder(
    val library: PreferenceCategory?,
    val window: PreferenceCategory?,
    val pauseHistory: TwoStatePreference?,
    val fullScreen: TwoStatePreference?
)
