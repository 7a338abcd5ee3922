/*
 * Plays a queue of audios that arrives in start intents, using one MediaPlayer for every command.
 * onStartCommand turns each action into a call to play, a pause toggle, or a step forward or back.
 * play resets the player and prepares it asynchronously, and the prepared listener starts
 * playback. After each change, notifyChange sends the current audio and its play state to every
 * registered listener and refreshes the widget. When an audio completes, the next queued one
 * starts while one exists. audioSessionId holds the player's session from onCreate until
 * onDestroy.
 */
package com.telbefen.appplayer.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.telbefen.appplayer.appwidgets.AppWidgetMD3
import com.telbefen.appplayer.model.Audio
import managers.PlayerStateManager

/** Plays a queue of audios from their urls; tells the state listeners and the widget after each change. */
class MusicService : Service() {

    private var queue = ArrayList<Audio>()
    var playingPosition = -1
        private set
    var mainHandler: Handler? = null
        private set
    private val player = MediaPlayer()
    /**
     * False from each reset until the prepared callback runs. Until then a pause toggle is
     * ignored, and notifyChange reports the audio as paused only once it is prepared and not
     * playing.
     */
    private var prepared = false

    override fun onCreate() {
        super.onCreate()
        mainHandler = Handler(Looper.getMainLooper())
        audioSessionId = player.audioSessionId
        player.setOnPreparedListener {
            prepared = true
            it.start()
            notifyChange()
        }
        // At the last item, playback stops and the listeners get one more update. For example,
        // with a queue of 3, finishing position 2 only notifies them.
        player.setOnCompletionListener { if (playingPosition + 1 in queue.indices) play(playingPosition + 1) else notifyChange() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY -> {
                queue = intent.getParcelableArrayListExtra(EXTRA_AUDIOS) ?: ArrayList()
                play(intent.getIntExtra(EXTRA_POSITION, 0))
            }
            ACTION_TOGGLE_PAUSE -> if (prepared) {
                if (player.isPlaying) player.pause() else player.start()
                notifyChange()
            }
            ACTION_SKIP -> play(playingPosition + 1)
            ACTION_REWIND -> play(playingPosition - 1)
        }
        return START_NOT_STICKY
    }

    private fun play(position: Int) {
        // A position out of range does nothing, so skipping past the end or rewinding before 0
        // leaves the current audio as it is.
        if (position !in queue.indices) return
        playingPosition = position
        prepared = false
        player.reset()
        player.setDataSource(queue[position].url)
        player.prepareAsync()
        notifyChange()
    }

    private fun notifyChange() {
        val audio = getAudioAt(playingPosition)
        PlayerStateManager.getInstance().listeners.forEach { it.updateAudioState(audio, isPlaying(), prepared && !isPlaying()) }
        (AppWidgetMD3.instance ?: AppWidgetMD3().also { AppWidgetMD3.instance = it }).onServiceUpdate(this, null)
    }

    fun isPlaying() = player.isPlaying

    fun getAudioAt(i: Int) = queue.getOrElse(i) { Audio() }

    override fun onBind(intent: Intent?) = null

    override fun onDestroy() {
        player.release()
        audioSessionId = 0
        super.onDestroy()
    }

    companion object {
        const val ACTION_PLAY = "com.telbefen.appplayer.play"
        const val ACTION_TOGGLE_PAUSE = "com.telbefen.appplayer.togglepause"
        const val ACTION_SKIP = "com.telbefen.appplayer.skip"
        const val ACTION_REWIND = "com.telbefen.appplayer.rewind"
        const val EXTRA_AUDIOS = "audios"
        const val EXTRA_POSITION = "position"

        /** The player's audio session; 0, the global output mix, while no player runs. */
        var audioSessionId = 0
            private set
    }
}
