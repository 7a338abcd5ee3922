package utils

import android.content.Context
import com.telbefen.appplayer.R
import java.io.IOException

/**
 * IOException is checked first, so a network failure never shows its own message.
 */
object ErrorUtils {
    /** The API's own message for its errors; a plain text for lost connections. */
    fun getErrorMessage(context: Context, throwable: Throwable): String =
        if (throwable is IOException) context.getString(R.string.error_network)
        else throwable.message ?: context.getString(R.string.error_unknown)
}
