package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

object BitmapConverter {
    fun toBitmap(drawable: Drawable) = drawable.toBitmap()
}
