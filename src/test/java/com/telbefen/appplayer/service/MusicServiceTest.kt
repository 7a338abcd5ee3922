/*
 * Checks MusicService playback control and its home-screen widget. Before each test every audio
 * url is registered with ShadowMediaPlayer at 60 s so the shadow player can prepare it. play()
 * starts the service with an ACTION_PLAY intent carrying the three-item queue and a start
 * position, then idles the main looper. send() reuses that controller with a new action intent and
 * idles again, and state pairs the playing position with isPlaying().
 */
package com.telbefen.appplayer.service

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.telbefen.appplayer.R
import com.telbefen.appplayer.appwidgets.AppWidgetMD3
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.service.MusicService.Companion.ACTION_REWIND
import com.telbefen.appplayer.service.MusicService.Companion.ACTION_SKIP
import com.telbefen.appplayer.service.MusicService.Companion.ACTION_TOGGLE_PAUSE
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Ids 1 to 3, so queue position p holds Title p+1 and Artist p+1.
     */
    private val audios = arrayListOf(1L, 2L, 3L).mapTo(ArrayList()) { Audio(it, 7, "Artist $it", "Title $it", "http://h/$it.mp3") }

    @Before
    fun registerMedia() = audios.forEach {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.url), ShadowMediaPlayer.MediaInfo(60000, 0))
    }

    private fun play(position: Int) = Robolectric.buildService(MusicService::class.java,
        Intent(app, MusicService::class.java).setAction(MusicService.ACTION_PLAY)
            .putParcelableArrayListExtra("audios", audios).putExtra("position", position)
    ).create().startCommand(0, 0).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * withIntent swaps the controller's intent before startCommand, so each action reaches the
     * same service instance.
     */
    private fun ServiceController<MusicService>.send(action: String) =
        withIntent(Intent(action)).startCommand(0, 0).get().also { shadowOf(Looper.getMainLooper()).idle() }

    private val MusicService.state get() = playingPosition to isPlaying()

    @Test
    fun togglePausePausesAndResumes() {
        val service = play(0)
        assertEquals(0 to false, service.send(ACTION_TOGGLE_PAUSE).state)
        assertEquals(0 to true, service.send(ACTION_TOGGLE_PAUSE).state)
    }

    @Test
    fun skipAndRewindMoveWithinTheQueue() {
        val service = play(1)
        // From position 1 a skip reaches the last item, 2, and a further skip stays there still
        // playing; rewind stops at 0 the same way.
        assertEquals(2 to true, service.send(ACTION_SKIP).state)
        assertEquals(2 to true, service.send(ACTION_SKIP).state)
        assertEquals(1 to true, service.send(ACTION_REWIND).state)
        assertEquals(0 to true, service.send(ACTION_REWIND).state)
        assertEquals(0 to true, service.send(ACTION_REWIND).state)
    }

    @Test
    fun widgetShowsThePlayingTrackAndItsButtonsSendTheActions() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creates one widget before playback so the service has a widget to update when play
        // starts.
        val id = widgets.createWidgets(AppWidgetMD3::class.java, R.layout.app_widget_md3, 1)[0]
        play(1)
        val view = widgets.getViewFor(id)
        assertEquals("Title 2", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Artist 2", view.findViewById<TextView>(R.id.text).text.toString())
        // The toggle button must be a bitmap whose centre pixel equals the fixed colour below.
        val button = view.findViewById<ImageView>(R.id.button_toggle_play_pause).drawable as BitmapDrawable
        assertEquals(0xFFF44336.toInt(), button.bitmap.getPixel(button.bitmap.width / 2, button.bitmap.height / 2))
        // Each widget button must start MusicService with its action; nextStartedService hands out
        // intents in order, so the clicks are checked one at a time.
        for ((button, action) in listOf(R.id.button_prev to ACTION_REWIND, R.id.button_toggle_play_pause to ACTION_TOGGLE_PAUSE, R.id.button_next to ACTION_SKIP)) {
            view.findViewById<ImageView>(button).performClick()
            val intent = shadowOf(app).nextStartedService
            assertEquals(action to MusicService::class.java.name, intent.action to intent.component!!.className)
        }
    }
}
