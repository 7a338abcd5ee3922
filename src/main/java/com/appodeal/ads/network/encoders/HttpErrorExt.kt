/*
 * Passes HttpError through unchanged; wraps other throwables as UncaughtException.
 */
package com.appodeal.ads.network.encoders

import com.appodeal.ads.network.HttpError

internal fun Throwable.toHttpError(message: String): HttpError =
    this as? HttpError ?: HttpError.UncaughtException(message, this)
