/*
 * Writes an error message and its stack trace to the Android log.
 */
package com.renlarix.sdk

import android.util.Log

object StabilityHelper {

    fun logException(message: String, e: Throwable) {
        Log.e("StabilityHelper", message, e)
    }
}
