package com.telbefen.appplayer.fragments.equalizer

import android.content.Context
import android.widget.SeekBar

/** A seek bar over 0..[max] starting at [progress]; each move hands the new progress to [onMove]. */
internal fun effectSeekBar(context: Context, max: Int, progress: Int, onMove: (Int) -> Unit) = SeekBar(context).apply {
    this.max = max
    // Progress is set before the listener, so the start value triggers nothing.
    this.progress = progress
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        // Fires for programmatic changes too; fromUser is ignored.
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) = onMove(progress)
        override fun onStartTrackingTouch(bar: SeekBar) {}
        override fun onStopTrackingTouch(bar: SeekBar) {}
    })
}
