package com.telbefen.appplayer.api

import okhttp3.logging.HttpLoggingInterceptor as OkHttp3LoggingInterceptor

/**
 * BODY level logs full request and response bodies.
 */
internal object DefaultLoggingInterceptorInitializer : () -> OkHttp3LoggingInterceptor {
    override fun invoke() = OkHttp3LoggingInterceptor().apply { level = OkHttp3LoggingInterceptor.Level.BODY }
}
