/*
 * Callbacks for changes to audio data and for updates to the current audio's playback state.
 */
package listeners

import com.telbefen.appplayer.model.Audio
import events.DataEvent

interface AudioStateListener {
    fun onDataUpdate(data: DataEvent?)
    fun updateAudioState(audio: Audio?, isPlaying: Boolean, isPaused: Boolean)
}
