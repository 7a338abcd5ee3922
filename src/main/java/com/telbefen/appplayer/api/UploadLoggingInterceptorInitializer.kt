/*
 * Builds an OkHttp logging interceptor that logs only request and response headers, never bodies.
 */
package com.telbefen.appplayer.api

import okhttp3.logging.HttpLoggingInterceptor

internal object UploadLoggingInterceptorInitializer : () -> HttpLoggingInterceptor {
    override fun invoke() = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.HEADERS }
}
