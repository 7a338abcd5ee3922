// Stand-in for the Appodeal ad SDK's HttpError: the failure of one of its network requests.
package com.appodeal.ads.network

sealed class HttpError(message: String?, cause: Throwable?) : Exception(message, cause) {

    class UncaughtException(message: String, cause: Throwable) : HttpError(message, cause)
}
