/*
 * Checks that the personalize settings screen shows its two switches from shared preferences and
 * writes changes back to them. show() stores an api_address, starts MainActivity, swaps a new
 * PersonalizeSettingsFragment into the fragment container at once, and drains the main looper so
 * the preference rows exist as list children. switches() then turns every row that has a switch
 * widget into a title-to-checked map. Each test compares that map with the stored pause_history
 * and toggle_full_screen values.
 */
package com.telbefen.appplayer.fragments.settings

import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import com.telbefen.appplayer.AppLazyHolder
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonalizeSettingsFragmentTest {

    /**
     * A getter, so AppLazyHolder is reached each time prefs is used rather than once when the test
     * instance is built.
     */
    private val prefs get() = AppLazyHolder.settings.appData.prefs

    private fun show(): PersonalizeSettingsFragment {
        // commit() writes synchronously, so the value is stored before the activity is built on
        // the next line.
        prefs.edit().putString("api_address", "http://127.0.0.1:9/").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = PersonalizeSettingsFragment()
        // commitNow() replaces whatever MainActivity put in the container immediately; the idle
        // that follows runs pending main-thread work so the rows are laid out before they are
        // read.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** Title of each switch row on screen -> whether its switch shows checked. */
    private fun switches(fragment: PersonalizeSettingsFragment) = (0 until fragment.listView.childCount)
        .map { fragment.listView.getChildAt(it) }
        .mapNotNull { row ->
            row.findViewById<CompoundButton>(androidx.preference.R.id.switchWidget)?.let {
                // Rows without a switchWidget give null from the let and are dropped by
                // mapNotNull; two rows with the same title would collapse into one map entry.
                row.findViewById<TextView>(android.R.id.title).text.toString() to it.isChecked
            }
        }.toMap()

    @Test
    fun showsBothSwitchesWithStoredValues() {
        // Stored before show(), so the switch must read an existing true on first bind, while the
        // unset toggle_full_screen is expected to show off.
        prefs.edit().putBoolean("pause_history", true).commit()
        val fragment = show()
        assertEquals(mapOf("Pause history" to true, "Full screen" to false), switches(fragment))
    }

    @Test
    fun togglingSwitchStoresNewValue() {
        val fragment = show()
        // Child 3 is expected to be the Full screen row, so adding or reordering rows above it
        // changes which switch this click toggles.
        fragment.listView.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getBoolean("toggle_full_screen", false))
        assertEquals(mapOf("Pause history" to false, "Full screen" to true), switches(fragment))
    }

    @Test
    fun newStoredStateReachesPreferences() {
        val fragment = show()
        // Written after the screen is up and then idled: the fragment is expected to react to
        // preference changes and rebind both switches without being recreated.
        prefs.edit().putBoolean("pause_history", true).putBoolean("toggle_full_screen", true).commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mapOf("Pause history" to true, "Full screen" to true), switches(fragment))
    }
}
