package androidx.localbroadcastmanager.content

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telbefen.appplayer.service.CacheService
import com.telbefen.appplayer.service.onDownloadEnd
import downloader.VideoDownloadManager
import task.CacheDownloadAudioInfo

/** Handlers by code. 8: hands each ended download task of [manager] to the service in its context. */
class DownloadStateHandler(private val manager: VideoDownloadManager, looper: Looper, private val code: Int) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (code) {
            // The manager's context must be a CacheService and each message's obj a
            // CacheDownloadAudioInfo, or these casts throw.
            8 -> (manager.context as CacheService).onDownloadEnd(msg.obj as CacheDownloadAudioInfo)
            else -> error("code $code")
        }
    }
}
