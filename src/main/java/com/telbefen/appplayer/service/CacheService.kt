/*
 * Caches audio tracks one at a time through the shared VideoDownloadManager, showing progress in
 * one notification. Each start action fills the pendingAudios queue, from a playlist or user-audio
 * API request, the local database or an intent extra, and begins a chain if none runs.
 * startNextDownload polls one audio, queues or reuses a manager task for its url and shows a
 * foreground notification with a cancel action. onDownloadEnd counts a finished task and moves on;
 * once the queue is empty, finishQueue posts a final notification and schedules stopSelf after 30
 * seconds. The isProcessing and canStartRequest flags, the wake lock and shutdownTask are shared
 * by all these steps.
 */
package com.telbefen.appplayer.service

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.HandlerThread
import android.os.IBinder
import android.os.Parcelable
import android.os.PowerManager
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.DownloadStateHandler
import com.telbefen.appplayer.R
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.model.AudioPlaylist
import com.telbefen.appplayer.service.CacheService.Companion.ACTION_CACHE_CANCEL
import com.telbefen.appplayer.service.CacheService.Companion.DOWNLOAD_NOTIFICATION_ID
import com.telbefen.appplayer.service.CacheService.Companion.buildNotification
import di.Injector
import downloader.VideoDownloadManager
import env.CacheEnvironment
import events.DataEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import logging.logDebug
import managers.PlayerStateManager
import repository.AudioRepository
import task.CacheDownloadAudioInfo
import threads.HandlerThreads
import videocache.VideoCacheConfig

// отмена задачи
private fun CacheService.closeDownload() {
    // Both flags are reset so a later start action can load a list and begin a new chain; clearing
    // disposables drops pending API or database loads, and the queue is emptied before the manager
    // is stopped so a following startNextDownload has nothing to poll.
    isProcessing = false
    canStartRequest = true
    disposables.clear()
    pendingAudios.clear()

    VideoDownloadManager.getInstance().stopAllDownloads()               // остановить очередь закачки

    showFinishedNotification()
}

@SuppressLint("SetTextI18n", "MissingPermission")
private fun CacheService.showFinishedNotification() {
    // Releases the wake lock held since startNextDownload, also when the chain ended by a cancel
    // or a failed load.
    this.inProgress = false
    wakeLock?.release()

    // With two or more finished downloads the notification reports their count; with one or none
    // it shows the last polled audio's name, or the no-name string when currentAudio is null.
    if (completedCount > 1) {
        // Скачано 3 аудиозаписи
        showNotification(
            buildNotification(
                context = this,
                title = getString(R.string.downloading_done),
                content = getString(R.string.format_number_download_audio, completedCount),
                subText = buildRemainingText(),
                icon = R.drawable.ic_download,
                canFinishOperation = true
            ), false
        )
    } else {
        // текущее: Скачано + название трека
        val title = currentAudio?.getArtistAndTitle() ?: getString(R.string.no_name)
        showNotification(
            buildNotification(
                context = this,
                title = title,
                content = getString(R.string.downloading_done),
                subText = buildRemainingText(),
                icon = R.drawable.ic_download,
                canFinishOperation = true
            ), false
        )
    }

    // сервис выходит из foreground, уведомление остаётся
    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
    // Reset so the next chain's final notification counts only its own downloads.
    completedCount = 0
}

/**
 * queuedCount includes the audio just polled, so one is subtracted: with 3 queued at the poll the
 * text reports 2, and for the last audio (queuedCount 1) the result is null and no subtext is
 * shown.
 */
private fun CacheService.buildRemainingText(): String? =
    (queuedCount - 1).takeIf { it > 0 }
        ?.let { getString(R.string.remaining_format, it) }

@SuppressLint("MissingPermission")
private fun CacheService.showNotification(builder: NotificationCompat.Builder?, foreground: Boolean) {
    // On Android 13 and later without the notification permission nothing is posted and, for a
    // foreground request, startForeground is not called either.
    if (SDK_INT >= TIRAMISU &&
        ContextCompat.checkSelfPermission(this, permission.POST_NOTIFICATIONS) != PERMISSION_GRANTED
    ) return
    builder?.let {
        if (foreground) {
            // From Android 10 the foreground start passes the data-sync service type.
            if (SDK_INT >= Build.VERSION_CODES.Q)
                ServiceCompat.startForeground(
                    this,
                    DOWNLOAD_NOTIFICATION_ID,
                    it.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            else
                startForeground(DOWNLOAD_NOTIFICATION_ID, it.build())
        } else {
            // A non-foreground update reuses DOWNLOAD_NOTIFICATION_ID, so it replaces the existing
            // notification instead of adding a second one.
            notificationManager?.notify(DOWNLOAD_NOTIFICATION_ID, it.build())
        }
    }
}

private fun CacheService.finishQueue() {
    // Reached when the polled audio was empty or had no url; queuedCount above 1 means others were
    // still queued at that poll, so the bad entry is skipped and the next polled, otherwise the
    // chain ends. Example: polling an empty queue gives queuedCount 0 and a null audio, which ends
    // here.
    if (queuedCount > 1) startNextDownload() else {
        isProcessing = false
        wakeLock?.release()
        notificationBuilder = buildNotification(
            this, getString(R.string.no_name),
            getString(R.string.download_finished),
            buildRemainingText(), R.drawable.ic_show_audio, true
        ).apply { color = Color.parseColor("#ff0000") }
        showNotification(notificationBuilder, false)
        scheduleShutdown()
    }
}

private fun CacheService.scheduleShutdown() {
    // Any earlier timer is cancelled first, so only one shutdown is pending and it counts from the
    // latest call.
    shutdownTask.dispose()
    logDebug("Scheduling shutdown in 30 sec")
    // stopSelf runs on the main thread 30 seconds later unless startNextDownload disposes this
    // task when a new download begins.
    shutdownTask = Observable.just(Any())
        .delay(30, TimeUnit.SECONDS, Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { stopSelf() }
}

private fun CacheService.startNextDownload() {
    // isProcessing stays true until finishQueue or a cancel resets it, which keeps the start
    // actions from launching a second parallel chain.
    isProcessing = true
    wakeLock?.acquire()
    // The size is read before poll, so queuedCount counts the audio being taken.
    queuedCount = pendingAudios.size
    currentAudio = pendingAudios.poll()
    // An audio equal to the default Audio() or lacking a url is not downloaded; a null from an
    // empty queue also takes this path since its url is null.
    if (currentAudio == Audio() || currentAudio?.url.isNullOrEmpty()) return finishQueue()

    currentAudio?.let {
        val url = it.url.toString()
        val info = CacheDownloadAudioInfo(
            url,
            it.thumbImageBig,
            it.id,
            it.ownerId,
            it.getArtistAndTitle()
        )
        val manager = VideoDownloadManager.getInstance()
        if (!TextUtils.isEmpty(url)) {
            // ставим задачу в очередь или берём уже стоящую там задачу с тем же url
            val task = synchronized(manager.queueLock) {
                val tasks = manager.downloadQueue.tasks
                if (tasks.contains(info)) findTaskByUrl(tasks, url) else info.also { task -> tasks.add(task) }
            }
            // A reused task may have been paused or left in an earlier state, so both are reset
            // before it is started again.
            task!!.paused = false
            task.state = -1
            manager.startDownload(task)
        }

        // Ongoing notification, since canFinishOperation is false, with the track's name and the
        // remaining count.
        notificationBuilder = buildNotification(
            this, it.getArtistAndTitle(),
            getString(R.string.downloading_notif_subtitle),
            buildRemainingText(), R.drawable.ic_download, false
        )
        val cancelIntent = Intent(this, CacheService::class.java).apply {
            action = ACTION_CACHE_CANCEL
        }
        // Request code 1 with FLAG_CANCEL_CURRENT replaces the previous cancel intent each time,
        // and Android 12 and later require a mutability flag on every PendingIntent.
        val cancelPendingIntent = PendingIntent.getService(
            this, 1, cancelIntent,
            (if (SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE
            else 0) or PendingIntent.FLAG_CANCEL_CURRENT
        )
        notificationBuilder?.addAction(
            R.drawable.ic_cancel_olwhite_28_nodp,
            getString(R.string.cancelling_operation),
            cancelPendingIntent
        )
        // Each download promotes the service to foreground with this notification, which
        // showFinishedNotification later detaches.
        showNotification(notificationBuilder, true)

        logDebug("Scheduling cancelling delayed shutdown")
        // A download is now active, so any shutdown timer set by an earlier finishQueue is
        // cancelled.
        shutdownTask.dispose()
    }
}

/**
 * Returns the first task whose url matches, or null if none does.
 */
private fun findTaskByUrl(tasks: List<CacheDownloadAudioInfo?>, url: String): CacheDownloadAudioInfo? {
    var index = 0
    // The size is re-read at each step of the index loop, and an exception from a list changed by
    // another thread ends the search with null.
    try {
        while (index < tasks.size) {
            val task = tasks[index]
            if (task?.url == url) return task
            index++
        }
    } catch (e: Exception) {
        // список мог измениться во время обхода
    }
    return null
}

/** A download ended (told by the manager's handler): a finished one is counted and its audio reaches the lists as cached. */
internal fun CacheService.onDownloadEnd(task: CacheDownloadAudioInfo) {
    // Only a task in the DONE state is counted and announced; any other end state still moves the
    // chain on to the next audio. Listeners receive a copy of currentAudio marked cached, not the
    // task itself.
    if (task.state == VideoDownloadManager.DONE) {
        completedCount++
        currentAudio?.copy(isCached = true)?.let { audio ->
            PlayerStateManager.getInstance().listeners.forEach { it.onDataUpdate(DataEvent(audio)) }
        }
    }
    startNextDownload()
}

/**
 * Runs on the main thread with the API result; setting canStartRequest back lets the next playlist
 * or user-audio action send a request.
 */
private fun CacheService.onAudiosLoaded(audios: List<Audio>) {
    canStartRequest = true
    // Default Audio() placeholders and audios already cached are skipped, so only downloadable
    // entries reach the queue.
    audios.forEach { audio -> if (!(audio == Audio() || audio.isCached)) pendingAudios.add(audio) }

    // If a chain is already running, the new audios wait in the queue and are reached by later
    // startNextDownload calls.
    if (!isProcessing) {
        startNextDownload()
    }
}

private fun CacheService.onAudiosLoadFailed(error: Throwable) {
    canStartRequest = true
    logDebug("Failed to load audios: ${error.message}")
    // A failed load reports the finished state with whatever completedCount holds and takes the
    // service out of the foreground.
    showFinishedNotification()
}

/**
 * On Android 14 and later the typed getParcelableExtra is used; older versions read the untyped
 * extra and cast it with as?, so a value of another type gives null.
 */
inline fun <reified T : Parcelable> Intent?.parcelable(key: String?): T? = when {
    SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> this?.getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") this?.getParcelableExtra<Parcelable>(key) as? T
}

/**
 * Same version split for array lists; on older versions the element type is not checked.
 */
inline fun <reified T : Parcelable> Intent?.parcelableArrayList(key: String?): ArrayList<T>? = when {
    SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> this?.getParcelableArrayListExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") this?.getParcelableArrayListExtra(key)
}


class CacheService : Service() {

    /**
     * Size of pendingAudios at the last poll, including the polled audio.
     */
    var queuedCount:  Int = 0
    /**
     * Number of downloads that ended in DONE since the last finished notification.
     */
    var completedCount:  Int = 0
    var currentAudio: Audio? =null
    var notificationManager:   NotificationManagerCompat?=null
    var wakeLock:   PowerManager.WakeLock?=null
    private var stateThread: HandlerThread? = null
    var notificationBuilder:  NotificationCompat.Builder?= null
    /**
     * True while a download chain runs; start actions only begin a chain when it is false.
     */
    var isProcessing: Boolean = false
    var inProgress: Boolean = true
    /**
     * Concurrent queue of audios waiting for download; start actions and list callbacks add to it
     * and startNextDownload polls it.
     */
    val pendingAudios = ConcurrentLinkedQueue<Audio>()

    /**
     * Allows one API list request at a time; set false when a request is sent and true again when
     * it succeeds, fails or the download is cancelled.
     */
    var canStartRequest: Boolean = true

    /**
     * Starts already disposed so the first dispose call has nothing to cancel.
     */
    var shutdownTask: Disposable = Disposable.disposed()

    /**
     * Holds the list-loading subscriptions; cleared on cancel and disposed in onDestroy.
     */
    val disposables = CompositeDisposable()

    private val audioRepository = AudioRepository(Injector.apiService())

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Exposed through the companion so other code can tell whether the service currently
        // exists.
        running = true
        // Created once per service instance; setReferenceCounted(false) makes a single release
        // undo any number of acquire calls.
        if (wakeLock == null) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager?
            wakeLock = powerManager?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CacheService::class.java.name)
            wakeLock?.setReferenceCounted(false)
        }
        val manager = NotificationManagerCompat.from(this)
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val id = getString(R.string.progress_notification_channel_id)
            // The channel uses high importance but has lights, vibration and sound turned off, and
            // the id string doubles as its name.
            NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                if (SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(this)
            }
        }
        notificationManager = manager
        initCache()
    }

    /**
     * Points the manager and CacheEnvironment at one HLS cache config rooted in the cache_m3u8
     * folder of the storage root, and gives the manager a handler on a fresh state thread;
     * ACTION_INIT_CONFIG calls it again to rebuild this from the current storage setting.
     */
    private fun initCache() {
        CacheEnvironment.context = applicationContext
        val rootPath = "${Injector.settings.value.storage.getRootPath()}/cache_m3u8"

        // HLS-кеш
        val hls = VideoCacheConfig().apply {
            cacheRootPath = rootPath
        }
        val manager = VideoDownloadManager.getInstance()
        manager.config = hls
        CacheEnvironment.config = hls
        // The previous state thread is quit, so a re-initialization leaves only the new one.
        stateThread?.quitSafely()
        val thread = HandlerThreads.createStarted("Video_download_state_thread").also { stateThread = it }
        manager.handler = DownloadStateHandler(manager, thread.looper, 8)

        // The manager keeps the service itself as its context, while CacheEnvironment gets the
        // application context.
        VideoDownloadManager.getInstance().context = this
    }

    override fun onDestroy() {
        // Subscriptions are disposed first so no list callback runs on a destroyed service; the
        // state thread and shutdown timer are stopped afterwards, and detaching from foreground
        // leaves the last notification visible.
        disposables.dispose()
        completedCount = 0
        running = false
        wakeLock?.release()
        stateThread?.quitSafely()
        shutdownTask.dispose()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries no action and is ignored; every path returns START_NOT_STICKY, so
        // the system does not restart the service after killing it unless new start intents are
        // pending.
        if (intent == null) return START_NOT_STICKY
        when (intent.action) {
            ACTION_CACHE_PLAYLIST -> {
                inProgress = true
                val playlist = intent.parcelable<AudioPlaylist>(AUDIO_PLAYLIST)
                val accountId = Injector.settings.value.account.getUserId()
                if (playlist == null) return START_NOT_STICKY
                // The original_* fields win when set: an original_id of 0 falls back to the
                // playlist's own id, and an empty original access key falls back to access_key.
                val id = playlist.original_id.takeIf { it != 0L } ?: playlist.id
                val ownerId = playlist.original_owner_id.takeIf { it != 0L } ?: playlist.ownerId
                val accessKey = playlist.original_access_key.takeIf { !it.isNullOrEmpty() } ?: playlist.access_key
                // While a list request is pending, a second one is dropped and no notification is
                // shown; the first 500 tracks from offset 0 are requested.
                val subscribe = if (canStartRequest) {
                    canStartRequest = false
                    audioRepository
                        .getPlaylistAudios(accountId, id, ownerId, accessKey, 0, 500)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onAudiosLoaded(it) }, { onAudiosLoadFailed(it) })
                } else return START_NOT_STICKY

                // The subscription is kept so cancel can drop it; the waiting notification is
                // posted as a normal one until startNextDownload promotes it to foreground.
                disposables.add(subscribe)
                val notificationBuilder = buildNotification(this, getString(R.string.no_name),
                    getString(R.string.wait_round_download_link) , null, R.drawable.ic_download, false)
                val cancelIntent = Intent(this, CacheService::class.java).apply {
                    action = ACTION_CACHE_CANCEL
                }
                val cancelPendingIntent = PendingIntent.getService(
                    this, 1, cancelIntent, (if (SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0) or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(
                    R.drawable.ic_cancel_olwhite_28_nodp,
                    getString(R.string.cancelling_operation),
                    cancelPendingIntent
                )
                showNotification(notificationBuilder, false)
            }

            ACTION_CACHE_MY_AUDIO -> {
                inProgress = true
                val ownerId = Injector.settings.value.account.getUserId()
                // The offset extra defaults to 0; up to 2000 tracks are requested from there,
                // under the same one-request rule as the playlist action.
                val offset = intent.getIntExtra(OFFSET_COUNT, 0)
                val subscribe = if (canStartRequest) {
                    canStartRequest = false
                    audioRepository
                        .getUserAudios(ownerId, null, ownerId, offset, 2000, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onAudiosLoaded(it) }, { onAudiosLoadFailed(it) })
                } else return START_NOT_STICKY

                disposables.add(subscribe)
                val notificationBuilder = buildNotification(this, getString(R.string.no_name),
                    getString(R.string.wait_round_download_link) , null, R.drawable.ic_download, false)
                val cancelIntent = Intent(this, CacheService::class.java).apply {
                    action = ACTION_CACHE_CANCEL
                }
                val cancelPendingIntent = PendingIntent.getService(
                    this, 1, cancelIntent, (if (SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0) or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(
                    R.drawable.ic_cancel_olwhite_28_nodp,
                    getString(R.string.cancelling_operation),
                    cancelPendingIntent
                )
                showNotification(notificationBuilder, false)
            }

            ACTION_CACHE_AUDIO_BIG -> {
                inProgress = true
                // Unlike the API actions, this path ignores canStartRequest and shows no waiting
                // notification.
                val audioDao = Injector.database().audioDao()
                // The database is read on the io scheduler, and the queue is filled on the main thread.
                val subscribe = audioDao.getAllAudios()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { audios ->
                        if (audios.isEmpty()) return@subscribe
                        audios.forEach { audio -> if (!(audio == Audio() || audio.isCached)) pendingAudios.add(audio) }

                        if (!isProcessing) {
                            startNextDownload()
                        }
                    }
                disposables.add(subscribe)
            }
            ACTION_CACHE_AUDIO -> {
                inProgress = true
                val audios = intent.parcelableArrayList<Audio>(AUDIO_LIST)
                // A missing or empty list ends the command without touching the queue or the
                // notification.
                if (audios.isNullOrEmpty()) return START_NOT_STICKY
                audios.forEach { audio -> if (!(audio == Audio() || audio.isCached)) pendingAudios.add(audio) }

                if (!isProcessing) {
                    startNextDownload()
                }
            }

            ACTION_CACHE_CANCEL -> {
                closeDownload()
            }

            ACTION_INIT_CONFIG -> {
                // Unlike cancel, pending list requests and canStartRequest are left as they are,
                // so a list that loads afterwards still fills the emptied queue under the new
                // config.
                pendingAudios.clear()
                isProcessing = false
                VideoDownloadManager.getInstance().stopAllDownloads()
                showFinishedNotification()
                initCache()
            }

            else -> {}
        }
        return START_NOT_STICKY
    }
    companion object {
        const val ACTION_CACHE_AUDIO = "ACTION_CACHE_AUDIO"
        const val ACTION_CACHE_AUDIO_BIG = "ACTION_CACHE_AUDIO_BIG"
        const val ACTION_CACHE_MY_AUDIO = "ACTION_CACHE_MY_AUDIO"
        const val ACTION_CACHE_CANCEL = "ACTION_CACHE_CANCEL"
        const val ACTION_INIT_CONFIG = "ACTION_INIT_CONFIG"
        const val ACTION_CACHE_PLAYLIST = "ACTION_CACHE_PLAYLIST"

        const val DOWNLOAD_NOTIFICATION_ID = 2

        private const val CHANNEL_CACHE_ID = "download_channel"
        private const val DOWNLOADING_OPERATION = "DOWNLOADING_OPERATION"

        private const val OFFSET_COUNT = "offset_count"
        private const val AUDIO_LIST = "audios"
        private const val AUDIO_PLAYLIST = "PLAYLIST"

        /**
         * Set true in onCreate and false in onDestroy; only the service can write it.
         */
        var running: Boolean = false
            private set

        /**
         * canFinishOperation true makes the notification dismissable and auto-cancelling in the
         * event category, false makes it ongoing in the progress category. Every notification is a
         * summary in the same group, and setOnlyAlertOnce keeps repeated updates to the same id
         * from alerting again.
         */
        fun buildNotification(
            context: Context,
            title: String?,
            content: String,
            subText: String?,
            @DrawableRes icon: Int,
            canFinishOperation: Boolean
        ) = NotificationCompat.Builder(context, CHANNEL_CACHE_ID).apply {
            setContentTitle(title)
            setContentText(content)
            setSubText(subText)
            setSmallIcon(icon)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setShowWhen(false)
            setOnlyAlertOnce(true)
            setOngoing(!canFinishOperation)
            setAutoCancel(canFinishOperation)
            setGroup(DOWNLOADING_OPERATION)
            setGroupSummary(true)
            setCategory(if (canFinishOperation) NotificationCompat.CATEGORY_EVENT else NotificationCompat.CATEGORY_PROGRESS)
        }
    }
}
