/*
 * Drives a Material 3 style home-screen playback widget by filling RemoteViews for the
 * app_widget_md3 layout. onUpdate sets a neutral state with hidden titles, placeholder art and a
 * play icon. onServiceUpdate reflects the MusicService's current song and play state. Both paths
 * call linkButtons, which attaches PendingIntents that open MainActivity or send rewind, toggle
 * and skip actions to MusicService. onServiceUpdate passes the views, the chosen art URL and the
 * icon to an AlbumArtTask posted on the service's main handler.
 */
package com.telbefen.appplayer.appwidgets

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

import artwork.AlbumArtTask

import colors.ColorHelper

import com.telbefen.appplayer.AppLazyHolder
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.MainActivity
import com.telbefen.appplayer.service.MusicService

import helpers.WidgetHelper

import imaging.ImageHelper

import widgetbase.BaseAppWidget

class AppWidgetMD3 : BaseAppWidget() {
    /**
     * Initialize given widgets to default state: titles hidden,
     * default artwork and default button icons.
     */
    override fun onUpdate(appWidgetIds: IntArray, context: Context) {
        val views = RemoteViews(context.packageName, R.layout.app_widget_md3)
        views.setViewVisibility(R.id.media_titles, View.INVISIBLE)
        views.setImageViewResource(R.id.image, R.drawable.ic_thumb_audio)
        ColorHelper.textColor(context, true)

        val next = AppCompatResources.getDrawable(context, R.drawable.ic_skip_next)
        views.setImageViewBitmap(R.id.button_next, next?.toBitmap())

        val prev = AppCompatResources.getDrawable(context, R.drawable.ic_skip_previous)
        views.setImageViewBitmap(R.id.button_prev, prev?.toBitmap())

        val playButton = AppCompatResources.getDrawable(context, R.drawable.ic_play_arrow_white_32dp)
        views.setImageViewBitmap(R.id.button_toggle_play_pause, playButton?.toBitmap())

        linkButtons(context, views)

        pushUpdate(context, appWidgetIds, views)
    }

    /**
     * Update the various widget controls from the given parameters.
     */
    override fun onServiceUpdate(service: MusicService, appWidgetIds: IntArray?) {
        val views = RemoteViews(service.packageName, R.layout.app_widget_md3)
        val isPlaying = service.isPlaying()
        // The song is read at playingPosition on every call, so the widget follows whatever the
        // service is playing now.
        val song = service.getAudioAt(service.playingPosition)
        val artist = song.artist
        val title = song.title

        // Titles show when either field has text, so with only an artist the title view receives
        // the empty or null title.
        if (title.isNullOrEmpty() && artist.isNullOrEmpty()) {
            // We don't have anything to display anyway
            views.setViewVisibility(R.id.media_titles, View.INVISIBLE)
        } else {
            views.setViewVisibility(R.id.media_titles, View.VISIBLE)
            views.setTextViewText(R.id.title, song.title)
            views.setTextViewText(R.id.text, getSongArtistAndAlbum(song))
        }

        // drawableID is also handed to AlbumArtTask, which keeps its icon consistent with the
        // isPlaying read above.
        val drawableID = if (isPlaying) R.drawable.ic_pause_arrow_white_32dp else R.drawable.ic_play_arrow_white_32dp
        val playButton = AppCompatResources.getDrawable(service, drawableID)
        views.setImageViewBitmap(
            R.id.button_toggle_play_pause,
            playButton?.toBitmap())

        // next and prev
        val next = AppCompatResources.getDrawable(service, R.drawable.ic_skip_next)
        views.setImageViewBitmap(
            R.id.button_next,
            next?.toBitmap())

        val prev = AppCompatResources.getDrawable(service, R.drawable.ic_skip_previous)
        views.setImageViewBitmap(R.id.button_prev, prev?.toBitmap())

        linkButtons(service, views)

        // Zero marks the size as not yet read, so it is fetched once and then reused through the
        // companion.
        if (cachedImageSize == 0) {
            cachedImageSize =
                service.resources.getDimensionPixelSize(R.dimen.app_widget_card_image_size)
        }
        if (cornerRadius == 0f) {
            val densityScaleFactor = service.resources.displayMetrics.density
            // Converts 8dp to whole pixels, rounding half up. Density 2.75 gives 8*2.75+0.5 =
            // 22.5, truncated to 22f.
            cornerRadius = (8 * densityScaleFactor + 0.5f).toInt().toFloat()
        }
        var url: String? = null
        // Remote songs prefer thumbImageBig and fall back to thumbImageLittle, and url stays null
        // when both are empty. Local songs always get an album-art URI built from their id.
        if (!song.isLocal) {
            for (item in arrayOf(song.thumbImageBig, song.thumbImageLittle)) {
                if (!item.isNullOrEmpty()) {
                    url = item
                    break
                }
            }
        } else {
            url = ImageHelper.albumArtUri(song.id).toString()
        }

        // Artwork is loaded and the widget pushed on the service's handler
        val target = AlbumArtTask(url, views, service, drawableID, this, appWidgetIds)
        // Because of the safe call, a null mainHandler means the task is never run for this
        // update.
        service.mainHandler?.post(target)
    }

    /**
     * Link up various button actions using [PendingIntent]s.
     */
    private fun linkButtons(context: Context, views: RemoteViews) {
        // Home
        val intent = Intent(
            context,
            MainActivity::class.java
        )
            .putExtra(
                "expand_panel",
                AppLazyHolder.settings.appData.prefs.getBoolean("expand_now_playing_panel", false)
            )


        val serviceName =
            ComponentName(context, MusicService::class.java)

        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP reuses
        // an existing MainActivity instead of stacking another one. The expand_panel extra holds
        // the preference as it was read at link time.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE exists only from API 23, so older devices pass no flags.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE
        else
            0
        var pendingIntent = PendingIntent.getActivity(context, 0, intent, flags)
        views.setOnClickPendingIntent(R.id.image, pendingIntent)
        views.setOnClickPendingIntent(R.id.media_titles, pendingIntent)

        // Previous, toggle play and next
        pendingIntent = BaseAppWidget.buildPendingIntent(
            context,
            MusicService.ACTION_REWIND,
            serviceName
        )
        // Each control sends its MusicService action to the serviceName component rather than to
        // an activity.
        views.setOnClickPendingIntent(R.id.button_prev, pendingIntent)
        views.setOnClickPendingIntent(
            R.id.button_toggle_play_pause,
            BaseAppWidget.buildPendingIntent(
                context,
                MusicService.ACTION_TOGGLE_PAUSE,
                serviceName
            )
        )
        views.setOnClickPendingIntent(
            R.id.button_next, BaseAppWidget.buildPendingIntent(
                context,
                MusicService.ACTION_SKIP,
                serviceName
            )
        )
    }

    companion object {
        private val helper = WidgetHelper()


        /**
         * Widget instance
         */
        var instance: AppWidgetMD3? = null
        /**
         * Artwork size and corner radius are shared by all widget instances; 0 means not yet
         * computed, and both are filled on the first onServiceUpdate.
         */
        var cachedImageSize = 0
        var cornerRadius = 0f
    }
}
