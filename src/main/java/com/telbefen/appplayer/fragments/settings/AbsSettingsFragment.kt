/*
 * Base settings screen: on every onCreatePreferences, subclasses first load their preferences and
 * then finish setup once those exist.
 */
package com.telbefen.appplayer.fragments.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

abstract class AbsSettingsFragment : PreferenceFragmentCompat() {

    abstract fun addPreferencesFromResource()

    abstract fun onSetupComplete()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource()
        onSetupComplete()
    }
}
