/*
 * Makes a HandlerThread with the given name and starts it before returning.
 */
package threads

import android.os.HandlerThread

object HandlerThreads {
    fun createStarted(name: String) = HandlerThread(name).apply { start() }
}
