package com.telbefen.appplayer.api

import okhttp3.logging.HttpLoggingInterceptor as OkHttp3LoggingInterceptor

/**
 * HEADERS level, unlike BODY in the default interceptor, so upload bodies stay out of logs.
 */
internal object UploadLoggingInterceptorInitializer : () -> OkHttp3LoggingInterceptor {
    override fun invoke() = OkHttp3LoggingInterceptor().apply { level = OkHttp3LoggingInterceptor.Level.HEADERS }
}
