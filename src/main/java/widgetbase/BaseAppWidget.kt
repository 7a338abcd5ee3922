package widgetbase

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.service.MusicService

abstract class BaseAppWidget : AppWidgetProvider() {

    /**
     * Routes the framework callback to the two-argument form that subclasses implement.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        onUpdate(appWidgetIds, context)

    abstract fun onUpdate(appWidgetIds: IntArray, context: Context)

    abstract fun onServiceUpdate(service: MusicService, appWidgetIds: IntArray?)

    /** Pushes [views] to the given widgets, or to all widgets of this provider when [appWidgetIds] is null. */
    fun pushUpdate(context: Context, appWidgetIds: IntArray?, views: RemoteViews) {
        val manager = AppWidgetManager.getInstance(context)
        // javaClass is the concrete subclass, so only that provider's own widgets are updated.
        manager.updateAppWidget(appWidgetIds ?: manager.getAppWidgetIds(ComponentName(context, javaClass)), views)
    }

    /** The audio model holds no album, so the line is the artist alone. */
    protected fun getSongArtistAndAlbum(song: Audio): String = song.artist.orEmpty()

    companion object {
        fun buildPendingIntent(context: Context, action: String, serviceName: ComponentName): PendingIntent {
            // FLAG_IMMUTABLE exists from API 23 on. Newer platforms refuse a PendingIntent without
            // a mutability flag.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            // Request code 0 is shared, but the action is part of intent equality, so each action
            // gets its own PendingIntent.
            return PendingIntent.getService(context, 0, Intent(action).setComponent(serviceName), flags)
        }
    }
}
