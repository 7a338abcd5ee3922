/*
 * Writes a debug log line under the AppPlayer tag.
 */
package logging

import android.util.Log

fun logDebug(message: String) {
    Log.d("AppPlayer", message)
}
