/*
 * Builds one seek bar that sets the strength of a bass boost on the player's audio session,
 * starting from its current rounded strength, and releases the effect when the view is destroyed.
 * 1000 is the top of the platform's strength range.
 */
package com.telbefen.appplayer.fragments.equalizer

import android.media.audiofx.BassBoost
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.appodeal.ads.AudioSessionProvider

/** A seek bar for the bass boost strength (0..1000) on the player's audio session. */
class EqualizerEffectOneFragment : Fragment() {

    lateinit var bassBoost: BassBoost

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bassBoost = BassBoost(0, AudioSessionProvider(22)())
        bassBoost.enabled = true
        return effectSeekBar(requireContext(), 1000, bassBoost.roundedStrength.toInt()) { bassBoost.setStrength(it.toShort()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bassBoost.release()
    }
}
