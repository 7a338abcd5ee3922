package colors

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Colours come from the platform's own text colour resources.
 */
object ColorHelper {
    /** Primary text colour for a light ([dark] text) or a dark background. */
    fun textColor(context: Context, dark: Boolean) = ContextCompat.getColor(
        context, if (dark) android.R.color.primary_text_light else android.R.color.primary_text_dark
    )
}
