/*
 * A singleton that downloads cache tasks one after another on a single worker thread with one
 * OkHttp client. startDownload queues work that fetches the task's url into a folder named
 * ownerId_id. If the file is an HLS playlist, every entry it lists is fetched the same way,
 * recursively. Success marks the task DONE, while any exception deletes the folder and marks it
 * FAILED. Unless the task was paused, it then leaves downloadQueue under queueLock and is sent to
 * handler as message 0. config and handler must be set before the first startDownload.
 */
package downloader

import android.content.Context
import android.os.Handler
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import task.CacheDownloadAudioInfo
import videocache.VideoCacheConfig

/** Downloads tasks one at a time on a worker thread, each into its own folder under the cache root; [handler] hears each end. */
class VideoDownloadManager private constructor() {
    lateinit var config: VideoCacheConfig
    lateinit var handler: Handler
    var context: Context? = null
    val queueLock = Any()
    val downloadQueue = DownloadQueue()
    private val client = OkHttpClient()
    private val worker = Executors.newSingleThreadExecutor()

    class DownloadQueue {
        val tasks = ArrayList<CacheDownloadAudioInfo>()
    }

    fun startDownload(task: CacheDownloadAudioInfo) {
        val dir = File(config.cacheRootPath, "${task.ownerId}_${task.id}")
        worker.execute {
            task.state = try {
                download(task, task.url.toHttpUrl(), dir)
                DONE
            } catch (e: Exception) {
                dir.deleteRecursively()
                FAILED
            }
            // A stopped task ends silently.
            if (!task.paused) {
                synchronized(queueLock) { downloadQueue.tasks.remove(task) }
                handler.obtainMessage(0, task).sendToTarget()
            }
        }
    }

    /** Saves the body under the url's file name; an HLS playlist brings the files it lists. */
    private fun download(task: CacheDownloadAudioInfo, url: HttpUrl, dir: File) {
        check(!task.paused)
        // The file is named after the url's last path segment, so two entries with the same name
        // overwrite each other in the folder.
        val file = File(dir.apply { mkdirs() }, url.pathSegments.last())
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            file.outputStream().use { response.body!!.byteStream().copyTo(it) }
        }
        if (file.bufferedReader().use { it.readLine() } == "#EXTM3U")
            file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { download(task, url.resolve(it.trim())!!, dir) }
    }

    fun stopAllDownloads() {
        synchronized(queueLock) {
            // Marks every queued task as paused before clearing the queue. A running download then
            // fails its next check or its cancelled call, and it ends without sending a message.
            downloadQueue.tasks.onEach { it.paused = true }.clear()
        }
        client.dispatcher.cancelAll()
    }

    companion object {
        const val DONE = 1
        const val FAILED = 2
        private val instance = VideoDownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
