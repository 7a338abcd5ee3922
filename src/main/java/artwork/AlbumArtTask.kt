/*
 * Updates an app widget's views with artwork. With no url it pushes the views as they are, at
 * once. Otherwise a new thread loads the image at the widget's cached size, crops it square,
 * rounds its corners, sets it on the image view and then pushes. A failed load is swallowed, so
 * the push still happens with the views unchanged.
 */
package artwork

import android.content.Context
import android.widget.RemoteViews
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import com.telbefen.appplayer.R
import com.telbefen.appplayer.appwidgets.AppWidgetMD3
import imaging.ImageHelper
import widgetbase.BaseAppWidget

/** Loads the artwork at [url] off the main thread, rounds it and pushes [views]; without artwork the default stays. */
class AlbumArtTask(
    private val url: String?,
    private val views: RemoteViews,
    private val context: Context,
    drawableID: Int,
    private val widget: BaseAppWidget,
    private val appWidgetIds: IntArray?
) : Runnable {

    override fun run() {
        if (url == null) return widget.pushUpdate(context, appWidgetIds, views)
        Thread {
            val size = AppWidgetMD3.cachedImageSize
            runCatching { ImageHelper.loader().load(url).resize(size, size).centerCrop().get() }.getOrNull()?.let {
                val rounded = RoundedBitmapDrawableFactory.create(context.resources, it)
                rounded.cornerRadius = AppWidgetMD3.cornerRadius
                views.setImageViewBitmap(R.id.image, rounded.toBitmap(size, size))
            }
            widget.pushUpdate(context, appWidgetIds, views)
        }.start()
    }
}
