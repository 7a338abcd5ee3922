/*
 * Drives the audio list screen that MainActivity opens in its fragment container against a local
 * MockWebServer queued with API bodies. Each test enqueues responses in the order the fragment
 * will request them, starts the activity, and polls with waitFor until the RecyclerView or the
 * view model reaches the expected state. It then checks rows, error text, request query
 * parameters, the started service or the dialogs shown. audios() and error() build the success and
 * error JSON shapes, while the list, emptyText and row extensions read the fragment's views
 * directly.
 */
package com.telbefen.appplayer.fragments.vk

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbefen.appplayer.R
import com.telbefen.appplayer.startAsApi
import com.telbefen.appplayer.waitFor
import com.telbefen.appplayer.activities.MainActivity
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.service.MusicService
import dialogs.AudioDialogFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MyAudioFragmentTest {

    /**
     * Started by startAsApi() in setUp and shut down after each test; it answers in enqueue order,
     * so each test queues one body per expected request.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.startAsApi()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds a page of n items with ids from to from+n-1, each owned by 7 and sharing one url,
     * with count fixed at 99. url is raw JSON, so passing null unquoted makes every url null.
     * Example: audios(50, 3) yields ids 50, 51 and 52.
     */
    private fun audios(from: Int, n: Int, url: String = "\"http://h/a.mp3\"") = MockResponse().setBody(
        """{"response":{"count":99,"items":[${(from until from + n).joinToString {
            """{"id":$it,"owner_id":7,"artist":"Artist $it","title":"Title $it","url":$url}"""
        }}]}}"""
    )

    /**
     * The error_msg text is what the screen is expected to show in its empty text.
     */
    private fun error(message: String) =
        MockResponse().setBody("""{"error":{"error_code":5,"error_msg":"$message"}}""")

    /**
     * Expects MainActivity to open MyAudioFragment in the container on setup; the cast throws
     * otherwise.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .supportFragmentManager.findFragmentById(R.id.fragment_container) as MyAudioFragment

    private val MyAudioFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val MyAudioFragment.emptyText get() = requireView().findViewById<TextView>(R.id.emptyText)
    /**
     * i is the index among attached child views, not an adapter position, so it only matches the
     * data while the list is unscrolled.
     */
    private fun MyAudioFragment.row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheAudiosTheApiReturns() {
        server.enqueue(audios(0, 3))
        val fragment = start()
        waitFor { fragment.list.childCount == 3 }
        assertEquals("Title 0", fragment.row(0, R.id.title))
        assertEquals("Artist 2", fragment.row(2, R.id.artist))
        // The first recorded request is the initial page load.
        val url = server.takeRequest().requestUrl!!
        assertEquals("/method/audio.get", url.encodedPath)
        // The first load is expected to ask for offset 0 with owner_id 7 and access_token tok.
        assertEquals(listOf("7", "0", "tok"), listOf("owner_id", "offset", "access_token").map { url.queryParameter(it) })
    }

    @Test
    fun apiErrorShowsItsMessage() {
        server.enqueue(error("Access denied"))
        val fragment = start()
        waitFor { fragment.emptyText.text.isNotEmpty() }
        assertEquals("Access denied", fragment.emptyText.text.toString())
        // Visibility is checked on the parent because the container around the empty text is what
        // gets shown or hidden.
        assertEquals(View.VISIBLE, (fragment.emptyText.parent as View).visibility)
    }

    @Test
    fun refreshAfterErrorClearsTheErrorAndShowsTheNewList() {
        server.enqueue(error("Too many requests"))
        // The first body answers the initial load, the second answers the refresh.
        server.enqueue(audios(0, 2))
        val fragment = start()
        // Waits on loadError so onRefresh() runs only after the first request has failed and used
        // up the first queued body.
        waitFor { fragment.viewModel.loadError.value != null }
        fragment.onRefresh()
        waitFor { fragment.list.childCount == 2 }
        assertEquals(null, fragment.viewModel.loadError.value)
        assertEquals(View.GONE, (fragment.emptyText.parent as View).visibility)
    }

    @Test
    fun scrollingNearTheEndAppendsTheNextPage() {
        // A full first page of 50 is expected to allow a further page; the three items of the
        // second bring the total to 53.
        server.enqueue(audios(0, 50))
        server.enqueue(audios(50, 3))
        val fragment = start()
        waitFor { fragment.list.childCount > 0 }
        // Scrolling to the last loaded position is expected to trigger the next-page request.
        fragment.list.scrollToPosition(49)
        waitFor { fragment.list.adapter!!.itemCount == 53 }
        // Ids 0 through 52 in order show the second page was appended, neither replacing nor
        // duplicating the first.
        assertEquals((0L until 53L).toList(), fragment.viewModel.audios.value!!.map { it.id })
        // Discards the first request so the next takeRequest() returns the page request, whose
        // offset must equal the 50 items already loaded.
        server.takeRequest()
        assertEquals("50", server.takeRequest().requestUrl!!.queryParameter("offset"))
    }

    @Test
    fun tappedRowPlaysTheListFromThatRowAndIsMarkedPlaying() {
        // Gives the shared row url a 60 s duration so the shadow MediaPlayer can prepare it when
        // playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/a.mp3"), ShadowMediaPlayer.MediaInfo(60000, 0))
        server.enqueue(audios(0, 3))
        val fragment = start()
        waitFor { fragment.list.childCount == 3 }
        fragment.list.getChildAt(1).performClick()
        // The tap is expected to start MusicService; the test builds that service from the same
        // intent and runs its start command itself.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val service = Robolectric.buildService(MusicService::class.java, intent).create().startCommand(0, 0).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1 to true, service.playingPosition to service.isPlaying())
        // Only row 1 should have style 1 (Typeface.BOLD); a null typeface counts as 0, the normal
        // style.
        assertEquals(listOf(0, 1, 0), (0..2).map { fragment.list.getChildAt(it).findViewById<TextView>(R.id.title).typeface?.style ?: 0 })
    }

    @Test
    fun rowWithoutUrlOpensRestrictedDialogAndLongPressSheetDownloads() {
        server.enqueue(audios(0, 1, "null"))
        val fragment = start()
        waitFor { fragment.list.childCount == 1 }
        fragment.list.getChildAt(0).performClick()
        // A plain tap on a row with no url is expected to show the restricted message rather than
        // start playback.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(fragment.getString(R.string.dialog_audio_restricted), message.text.toString())
        fragment.list.getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The long-press sheet is found by its tag in the fragment's child fragment manager.
        val sheet = fragment.childFragmentManager.findFragmentByTag("AudioDialogFragment") as AudioDialogFragment
        sheet.requireView().findViewById<View>(R.id.action_download).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("ACTION_CACHE_AUDIO", intent.action)
        assertEquals("com.telbefen.appplayer.service.CacheService", intent.component!!.className)
        // The download intent must carry exactly the pressed audio, compared by equality with the
        // view model's first item.
        assertEquals(listOf(fragment.viewModel.audios.value!![0]), intent.getParcelableArrayListExtra<Audio>("audios"))
    }
}
