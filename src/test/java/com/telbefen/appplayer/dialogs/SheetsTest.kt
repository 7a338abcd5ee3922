/*
 * Shows bottom sheets over a started MainActivity under Robolectric and checks the equalizer
 * sheet's tabs, band seek bars and bass boost, and the playlist sheet's row and dismissal. Through
 * @Config, the two shadows replace Robolectric's own for Equalizer and BassBoost in every test of
 * the class.
 */
package com.telbefen.appplayer.dialogs

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.MainActivity
import com.telbefen.appplayer.fragments.equalizer.EqualizerBandFragment
import com.telbefen.appplayer.fragments.equalizer.EqualizerEffectOneFragment
import com.telbefen.appplayer.model.AudioPlaylist
import di.Injector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowEqualizer
import java.nio.ByteBuffer
import java.util.Optional

/** Robolectric answers an unset parameter with an int; band levels (param 2) and strength (param 1) are shorts. */
@Implements(Equalizer::class)
class LevelsEqualizer : ShadowEqualizer() {
    /**
     * A buffer of eight bytes whose first byte is 2, a band level query, gets a two-byte zero; all
     * other queries use the parent's answer.
     */
    override fun getDefaultParameter(p: ByteBuffer): Optional<ByteBuffer> =
        if (p.limit() == 8 && p.get(0).toInt() == 2) Optional.of(ByteBuffer.wrap(ByteArray(2))) else super.getDefaultParameter(p)
}

@Implements(BassBoost::class)
class StrengthBassBoost : ShadowAudioEffect() {
    /**
     * Any query whose first byte is 1 gets a two-byte zero, whatever the buffer length.
     */
    override fun getDefaultParameter(p: ByteBuffer): Optional<ByteBuffer> =
        if (p.get(0).toInt() == 1) Optional.of(ByteBuffer.wrap(ByteArray(2))) else super.getDefaultParameter(p)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LevelsEqualizer::class, StrengthBassBoost::class])
class SheetsTest {

    /** MainActivity's audio list at start must not reach the real API. */
    @Before
    fun noNetwork() = Injector.settings.value.setApiAddress("http://127.0.0.1:9/")

    /**
     * Generic, so each test gets its own sheet type back with no cast.
     */
    private fun <T : DialogFragment> show(sheet: T, args: Bundle? = null): T {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        sheet.arguments = args
        sheet.show(activity.supportFragmentManager, null)
        // show() commits the transaction without running it, so the looper must be idled before
        // requireView works.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun equalizerSheetShowsTabsAndSeekBarsSetBandLevelAndBassBoost() {
        val sheet = show(EqualizerBottomSheetFragment())
        val tabs = sheet.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Band", "Effects 1", "Band 3"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // first() allows several band fragments, whereas single() below requires exactly one
        // effect fragment.
        val band = sheet.childFragmentManager.fragments.filterIsInstance<EqualizerBandFragment>().first()
        val list = band.requireView() as LinearLayout
        val bars = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SeekBar>()
        // One seek bar per band is expected; other children of the list are skipped.
        assertEquals(band.equalizer.numberOfBands.toInt(), bars.size)
        shadowOf(bars[1]).onSeekBarChangeListener.onProgressChanged(bars[1], 300, true)
        val (min, _) = band.equalizer.bandLevelRange
        // Progress counts up from the lowest level, so progress 300 must set a level of min plus
        // 300.
        assertEquals(300 + min, band.equalizer.getBandLevel(1).toInt())
        // Band 0 keeps the short zero default, which shows that only the moved bar changed.
        assertEquals(0, band.equalizer.getBandLevel(0).toInt())
        val effect = sheet.childFragmentManager.fragments.filterIsInstance<EqualizerEffectOneFragment>().single()
        (effect.requireView() as SeekBar).progress = 600
        // The progress was set in code, with fromUser false, so a strength of 600 shows the effect
        // acts on such changes too.
        assertEquals(600, effect.bassBoost.roundedStrength.toInt())
    }

    @Test
    fun playlistSheetListsItsPlaylistAndTapDismisses() {
        val sheet = show(PlaylistDialogFragment(), bundleOf("menu_data" to AudioPlaylist(id = 4, title = "Road trip")))
        val row = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0) as TextView
        assertEquals("Road trip", row.text.toString())
        assertTrue(sheet.requireDialog().isShowing)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A tap on the row dismisses the sheet; once the looper is idle the sheet is no longer
        // added.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun playlistSheetWithoutPlaylistDismissesItself() {
        // Without menu_data the sheet is expected to remove itself, and it is gone once show() has
        // idled the looper.
        assertFalse(show(PlaylistDialogFragment(), Bundle()).isAdded)
    }
}
