/*
 * Runs CacheService end to end: files come from a MockWebServer into cache_m3u8 under the storage
 * root, progress shows in notification 2, and finished audios reach PlayerStateManager listeners.
 * setUp points the API address at the server, grants notification permission, registers a listener
 * that collects every audio from data events, and routes Rx's computation scheduler to the main
 * thread so the delayed shutdown follows the main looper's clock. tearDown undoes each of these.
 * Responses are queued in the order the service is expected to request them, and hang() queues one
 * that never answers so a download stays in flight.
 */
package com.telbefen.appplayer.service

import android.Manifest
import android.app.Notification.*
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.model.AudioPlaylist
import com.telbefen.appplayer.waitFor
import di.Injector
import events.DataEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import listeners.AudioStateListener
import managers.PlayerStateManager
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CacheServiceTest {

    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val settings get() = Injector.settings.value
    /**
     * Copy-on-write, so appends from whichever thread delivers data events do not race the test's
     * reads.
     */
    private val cached = CopyOnWriteArrayList<Audio>()
    private val listener = object : AudioStateListener {
        override fun onDataUpdate(data: DataEvent?) { cached += data!!.audio }
        override fun updateAudioState(audio: Audio?, isPlaying: Boolean, isPaused: Boolean) {}
    }

    @Before
    fun setUp() {
        server.start()
        // API calls go to the local server; the download urls built by url() point at it too.
        settings.setApiAddress(server.url("/").toString())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The listener list belongs to a singleton, so tearDown removes this listener again to
        // keep events from leaking between tests.
        PlayerStateManager.getInstance().listeners += listener
        // The 30 s shutdown runs on the main looper's clock.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
    }

    @After
    fun tearDown() {
        server.shutdown()
        PlayerStateManager.getInstance().listeners -= listener
        RxJavaPlugins.reset()
    }

    private fun url(path: String) = server.url(path).toString()
    private fun body(vararg texts: String) = texts.forEach { server.enqueue(MockResponse().setBody(it)) }
    /**
     * NO_RESPONSE holds the connection open without answering, leaving that download in progress.
     */
    private fun hang() = server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
    /**
     * Ids start at 1 in path order, all with owner 7, so files land under 7_<id>: the second path
     * gets id 2 and folder 7_2.
     */
    private fun audios(vararg paths: String) = Intent(CacheService.ACTION_CACHE_AUDIO)
        .putParcelableArrayListExtra("audios", ArrayList(paths.mapIndexed { i, p -> Audio(i + 1L, 7, "A", "T$i", url(p)) }))
    /**
     * Uses start id 1; later commands in the tests pass 2 and 3.
     */
    private fun start(intent: Intent) = Robolectric.buildService(CacheService::class.java, intent).create().startCommand(0, 1).get()
    /**
     * Title, text and sub text of notification 2, with missing extras left as null.
     */
    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2).extras
        .run { listOf(EXTRA_TITLE, EXTRA_TEXT, EXTRA_SUB_TEXT).map { getCharSequence(it)?.toString() } }
    /**
     * Paths of every file under cache_m3u8, relative to it, such as 7_1/a.wav.
     */
    private fun files() = File(settings.storage.getRootPath(), "cache_m3u8").let { d -> d.walk().filter { it.isFile }.map { it.relativeTo(d).path }.toSet() }

    private fun finished() = waitFor { shown()[1] == "Download finished" }

    @Test
    fun listDownloadsInTurnFinishesAndStops() {
        // Delays the first file's headers by one second so the opening notification can be read
        // while it is still downloading.
        server.enqueue(MockResponse().setBody("A").setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS))
        // Bodies in request order: the playlist for the second audio, its two segments, then the
        // third file.
        body("#EXTM3U\n#EXTINF:1.0,\ns0.ts\n#EXTINF:1.0,\ns1.ts\n", "S0", "S1", "C")
        val service = start(audios("/a.wav", "/hls/l.m3u8", "/c.wav"))
        // The opening notification names the current audio as artist - title and counts the other
        // two as remaining.
        assertEquals(listOf("A - T0", "Downloading…", "2 remaining"), shown())
        finished()
        // Waits until the shutdown timer is scheduled; 29 seconds of looper time must not stop the
        // service, the 30th must.
        waitFor { !service.shutdownTask.isDisposed }
        assertEquals(setOf("7_1/a.wav", "7_2/l.m3u8", "7_2/s0.ts", "7_2/s1.ts", "7_3/c.wav"), files())
        assertEquals(listOf(1L, 2L, 3L), cached.filter { it.isCached }.map { it.id })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertFalse(shadowOf(service).isStoppedBySelf)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun myAudioSkipsEmptyUrlAndOneListRequestAtATime() {
        // The second item has an empty url and is expected to be skipped; ids are 1-based with
        // owner 7.
        val items = listOf(url("/a.wav"), "", url("/c.wav")).mapIndexed { i, u -> """{"id":${i + 1},"owner_id":7,"url":"$u"}""" }
        body("""{"response":{"items":$items}}""", "A", "C")
        val service = start(Intent(CacheService.ACTION_CACHE_MY_AUDIO).putExtra("offset_count", 5))
        // A second my-audio request while the first runs is expected to be ignored, leaving three
        // requests in all: one list, two files.
        service.onStartCommand(Intent(CacheService.ACTION_CACHE_MY_AUDIO), 0, 2)
        finished()
        assertEquals(setOf("7_1/a.wav", "7_3/c.wav"), files())
        // The offset_count extra is expected as the offset of the list request.
        assertEquals("5", server.takeRequest().requestUrl!!.queryParameter("offset"))
        assertEquals(3, server.requestCount)
    }

    @Test
    fun cancelStopsClearsAndCounts() {
        // Seeds five rows, ids 0 to 4 with urls ending a to e; only d, id 3, is marked cached and
        // must be skipped.
        Injector.database().writableDatabase.use { db ->
            "abcde".forEachIndexed { i, c -> db.execSQL("INSERT INTO audios (id, owner_id, url, is_cached) VALUES (?, 7, ?, ?)", arrayOf(i, url("/$c"), c == 'd')) }
        }
        body("A", "B")
        // a and b succeed and c hangs, so the cancel arrives while c is in flight and e is still
        // pending.
        hang()
        val service = start(Intent(CacheService.ACTION_CACHE_AUDIO_BIG))
        // 1 remaining means e is waiting while c downloads.
        waitFor { server.requestCount == 3 && shown()[2] == "1 remaining" }
        service.onStartCommand(Intent(CacheService.ACTION_CACHE_CANCEL), 0, 2)
        assertEquals(listOf("Downloaded", "2 audios downloaded", "1 remaining"), shown())
        assertTrue(service.pendingAudios.isEmpty())
        // Gives the cancelled download time to stop before checking that only a and b were saved
        // and no request followed.
        Thread.sleep(300)
        assertEquals(setOf("7_0/a", "7_1/b"), files())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun failedLoadFinishesThenPlaylistUsesOriginals() {
        // The my-audio list fails; the second body answers the playlist request with an empty
        // list.
        body("""{"error":{"error_code":5}}""", """{"response":{"items":[]}}""")
        val service = start(Intent(CacheService.ACTION_CACHE_MY_AUDIO))
        waitFor { shown()[1] == "Downloaded" }
        // The playlist query must use the last three constructor values, 11, -5 and ok.
        service.onStartCommand(Intent(CacheService.ACTION_CACHE_PLAYLIST).putExtra("PLAYLIST", AudioPlaylist(1, 7, "k", 11, -5, "ok")), 0, 2)
        finished()
        // Skips the failed list request and reads the playlist one.
        val url = server.run { takeRequest(); takeRequest().requestUrl!! }
        assertEquals(listOf("11", "-5", "ok"), listOf("album_id", "owner_id", "access_key").map { url.queryParameter(it) })
    }

    @Test
    fun initConfigStopsAndUsesNewRoot() {
        // The first download hangs; B is served to the download started later.
        hang()
        body("B")
        val service = start(audios("/a"))
        waitFor { server.requestCount == 1 }
        // root_path is changed under the running service, which is expected to stop the hanging
        // download and apply the new root on ACTION_INIT_CONFIG; files() then reads that new root,
        // where only b must exist.
        settings.storage.prefs.edit().putString("root_path", File(app.filesDir, "new").path).commit()
        service.onStartCommand(Intent(CacheService.ACTION_INIT_CONFIG), 0, 2)
        service.onStartCommand(audios("/b"), 0, 3)
        finished()
        assertEquals(setOf("7_1/b"), files())
    }
}
