/*
 * Builds the personalization settings screen. It loads preferences from an XML resource, looks up
 * four of them by key, and hands them as a group to an observer of the view model's live data. The
 * view model is created lazily on its first read in onViewCreated, with no locking. Those lookups
 * find only keys that exist in the loaded XML.
 */
package com.telbefen.appplayer.fragments.settings

import android.os.Bundle
import android.view.View
import com.telbefen.appplayer.R
import com.telbefen.appplayer.appthemehelper.common.prefs.supportv7.ATEPreferenceCategory
import com.telbefen.appplayer.appthemehelper.common.prefs.supportv7.ATESwitchPreference
import observers.SettingsObserver
import providers.OwnerProvider
import providers.ViewModelInitializer
import prefs.PreferenceHolder
import viewmodels.PersonalizeViewModel

class PersonalizeSettingsFragment : AbsSettingsFragment() {

    /**
     * NONE means no locking, so value must be read from one thread only. Here that is the main
     * thread in onViewCreated.
     */
    private val lazyViewModel: Lazy<PersonalizeViewModel> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelInitializer(this, OwnerProvider(this, 7), 7)
    )

    override fun addPreferencesFromResource() {
        addPreferencesFromResource(R.xml.pref_personalize_general)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findPreference returns null when a key is absent, so each of the four may be null and is
        // passed on as it is.
        val categoryLibrary:  ATEPreferenceCategory? = findPreference("category_library")
        val categoryWindow:  ATEPreferenceCategory? = findPreference("category_window")
        val pauseHistoryPreference: ATESwitchPreference? = findPreference(
            "pause_history"
        )
        val fullScreenPreference: ATESwitchPreference? = findPreference(
            "toggle_full_screen"
        )
        // Observing with viewLifecycleOwner ties the observer to the view's lifetime, so it is
        // removed when the view is destroyed and a new one is added when the view is recreated.
        lazyViewModel.value.liveData.observe(viewLifecycleOwner, SettingsObserver(
            7,
            PreferenceHolder(
                categoryLibrary,
                categoryWindow,
                pauseHistoryPreference,
                fullScreenPreference
            )
        ))
    }
    override fun onSetupComplete() {
    }
}
