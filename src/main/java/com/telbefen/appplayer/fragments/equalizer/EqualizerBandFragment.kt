/*
 * Builds, in code, a label and a seek bar for each band of an equalizer on the player's audio
 * session, and releases the equalizer when the view is destroyed. Seek bars start at zero, so each
 * band's level range is shifted. With a range of -1500..1500 the bar spans 0..3000, a level of 0
 * shows as 1500, and moving the bar to 500 sets -1000.
 */
package com.telbefen.appplayer.fragments.equalizer

import android.media.audiofx.Equalizer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.appodeal.ads.AudioSessionProvider

/** A seek bar per band of an [Equalizer] on the player's audio session; moving one sets that band's level. */
class EqualizerBandFragment : Fragment() {

    lateinit var equalizer: Equalizer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        equalizer = Equalizer(0, AudioSessionProvider(22)())
        equalizer.enabled = true
        val (min, max) = equalizer.bandLevelRange.map { it.toInt() }
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        for (band in 0 until equalizer.numberOfBands) {
            // The centre frequency comes in millihertz, so dividing by 1000 gives hertz.
            list.addView(TextView(requireContext()).apply { text = "${equalizer.getCenterFreq(band.toShort()) / 1000} Hz" })
            list.addView(effectSeekBar(requireContext(), max - min, equalizer.getBandLevel(band.toShort()) - min) {
                equalizer.setBandLevel(band.toShort(), (it + min).toShort())
            })
        }
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        equalizer.release()
    }
}
