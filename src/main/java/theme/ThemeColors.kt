/*
 * Reads colorAccent from the context's theme, following attribute references to their final data.
 */
package theme

import android.content.Context
import android.util.TypedValue

object ThemeColors {
    fun accentColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)
        return value.data
    }
}
