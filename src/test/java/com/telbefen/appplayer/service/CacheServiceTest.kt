package com.telbefen.appplayer.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.model.AudioPlaylist
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_AUDIO
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_AUDIO_BIG
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_CANCEL
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_MY_AUDIO
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_PLAYLIST
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_INIT_CONFIG
import di.Injector
import downloader.VideoDownloadManager
import events.DataEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import listeners.AudioStateListener
import managers.PlayerStateManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CacheServiceTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val settings get() = Injector.settings.value
    private val cached = CopyOnWriteArrayList<Audio>()
    private val listener = object : AudioStateListener {
        override fun onDataUpdate(data: DataEvent?) { cached += data!!.audio }
        override fun updateAudioState(audio: Audio?, isPlaying: Boolean, isPaused: Boolean) {}
    }

    @Before
    fun setUp() {
        server.start()
        settings.setApiAddress(server.url("/").toString())
        settings.account.set(7, "tok")
        settings.storage.prefs.edit().putString("root_path", tmp.root.path).commit()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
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
    private fun body(text: String) = server.enqueue(MockResponse().setBody(text))
    private fun start(action: String, extras: Intent.() -> Unit = {}) =
        Robolectric.buildService(CacheService::class.java, Intent(action).apply(extras)).create().startCommand(0, 1).get()

    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2).extras
        .run { listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_SUB_TEXT).map { getCharSequence(it)?.toString() } }

    private fun files(root: File = tmp.root) = File(root, "cache_m3u8").walk().filter { it.isFile }
        .associate { it.relativeTo(File(root, "cache_m3u8")).path to it.readText() }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    @Test
    fun listDownloadsOneAfterAnotherThenFinishesAndStops() {
        server.enqueue(MockResponse().setBody("A").setHeadersDelay(1, TimeUnit.SECONDS))
        body("#EXTM3U\n#EXTINF:1.0,\ns0.ts\n#EXTINF:1.0,\ns1.ts\n#EXT-X-ENDLIST\n")
        listOf("S0", "S1", "C").forEach(::body)
        val audios = arrayListOf(
            Audio(1, 7, "Artist", "One", url("/a.wav")), Audio(9, 7, url = url("/x.wav"), isCached = true), Audio(),
            Audio(2, 7, "Artist", "Two", url("/hls/list.m3u8")), Audio(3, 7, "Artist", "Three", url("/c.wav"))
        )
        val service = start(ACTION_CACHE_AUDIO) { putParcelableArrayListExtra("audios", audios) }
        assertEquals(listOf("Artist - One", "Downloading…", "2 remaining"), shown())
        waitFor { shown()[1] == "Download finished" }
        assertEquals(listOf("No name", "Download finished", null), shown())
        val m3u8 = "#EXTM3U\n#EXTINF:1.0,\ns0.ts\n#EXTINF:1.0,\ns1.ts\n#EXT-X-ENDLIST\n"
        assertEquals(mapOf("7_1/a.wav" to "A", "7_2/list.m3u8" to m3u8, "7_2/s0.ts" to "S0", "7_2/s1.ts" to "S1", "7_3/c.wav" to "C"), files())
        assertEquals("/hls/s1.ts", (1..4).map { server.takeRequest() }.last().path)
        assertEquals(listOf(1L, 2L, 3L), cached.map { it.id })
        assertTrue(cached.all { it.isCached })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertFalse(shadowOf(service).isStoppedBySelf)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun myAudioSkipsEmptyUrlAndRefusesSecondListRequestWhileLoading() {
        body("""{"response":{"count":3,"items":[{"id":1,"owner_id":7,"url":"${url("/a.wav")}"},""" +
            """{"id":2,"owner_id":7,"url":""},{"id":3,"owner_id":7,"url":"${url("/c.wav")}"}]}}""")
        listOf("A", "C").forEach(::body)
        val service = start(ACTION_CACHE_MY_AUDIO) { putExtra("offset_count", 5) }
        service.onStartCommand(Intent(ACTION_CACHE_MY_AUDIO), 0, 2)
        waitFor { shown()[1] == "Download finished" }
        assertEquals(mapOf("7_1/a.wav" to "A", "7_3/c.wav" to "C"), files())
        val list = server.takeRequest().requestUrl!!
        assertEquals(listOf("7", "5", "2000"), listOf("owner_id", "offset", "count").map { list.queryParameter(it) })
        assertEquals(3, server.requestCount)
    }

    @Test
    fun cancelStopsClearsAndTellsHowManyWereDownloaded() {
        Injector.database().writableDatabase.use { db ->
            listOf("a", "b", "c", "d", "e").forEachIndexed { i, name ->
                db.insert("audios", null, ContentValues().apply {
                    put("id", i + 1); put("owner_id", 7); put("url", url("/$name.wav")); put("is_cached", name == "d")
                })
            }
        }
        listOf("A", "B").forEach(::body)
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val service = start(ACTION_CACHE_AUDIO_BIG)
        waitFor { server.requestCount == 3 }
        assertEquals(listOf("null - null", "Downloading…", "1 remaining"), shown())
        service.onStartCommand(Intent(ACTION_CACHE_CANCEL), 0, 2)
        assertEquals(listOf("Downloaded", "2 audios downloaded", "1 remaining"), shown())
        assertTrue(service.pendingAudios.isEmpty() && VideoDownloadManager.getInstance().downloadQueue.tasks.isEmpty())
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mapOf("7_1/a.wav" to "A", "7_2/b.wav" to "B"), files())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun failedLoadFinishesAndPlaylistRequestThenUsesOriginalFields() {
        body("""{"error":{"error_code":5,"error_msg":"denied"}}""")
        body("""{"response":{"count":0,"items":[]}}""")
        val service = start(ACTION_CACHE_MY_AUDIO)
        waitFor { shown()[1] == "Downloaded" }
        assertEquals("No name", shown()[0])
        val playlist = AudioPlaylist(1, 7, "k", 11, -5, "ok")
        service.onStartCommand(Intent(ACTION_CACHE_PLAYLIST).putExtra("PLAYLIST", playlist), 0, 2)
        waitFor { shown()[1] == "Download finished" }
        server.takeRequest()
        val url = server.takeRequest().requestUrl!!
        assertEquals(listOf("11", "-5", "ok"), listOf("album_id", "owner_id", "access_key").map { url.queryParameter(it) })
    }

    @Test
    fun initConfigStopsAndDownloadsIntoTheNewRoot() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        body("B")
        val service = start(ACTION_CACHE_AUDIO) { putParcelableArrayListExtra("audios", arrayListOf(Audio(1, 7, url = url("/a.wav")))) }
        waitFor { server.requestCount == 1 }
        val root = tmp.newFolder()
        settings.storage.prefs.edit().putString("root_path", root.path).commit()
        service.onStartCommand(Intent(ACTION_INIT_CONFIG), 0, 2)
        service.onStartCommand(Intent(ACTION_CACHE_AUDIO).putParcelableArrayListExtra("audios", arrayListOf(Audio(2, 7, url = url("/b.wav")))), 0, 3)
        waitFor { shown()[1] == "Download finished" }
        assertEquals(mapOf("7_2/b.wav" to "B"), files(root))
    }
}
