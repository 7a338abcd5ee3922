/*
 * Builds an OkHttp logging interceptor that logs full request and response bodies.
 */
package com.telbefen.appplayer.api

import okhttp3.logging.HttpLoggingInterceptor

internal object DefaultLoggingInterceptorInitializer : () -> HttpLoggingInterceptor {
    override fun invoke() = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
}
