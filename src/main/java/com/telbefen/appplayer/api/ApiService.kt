package com.telbefen.appplayer.api

import captcha.CaptchaViewModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Client of the audio service's HTTP API: `method/<name>?params&access_token&v`, answered by `{"response": ...}` or
 * `{"error": {"error_code", "error_msg", ...}}`, which fails the call with an [ApiException]. A captcha (error 14) is shown
 * and the call sent again with the key typed; without a key the call fails.
 */
class ApiService(private val address: String, private val token: String?, private val client: OkHttpClient) {

    /**
     * Runs on the subscribing scheduler; send blocks, also while a captcha waits for its key.
     */
    fun call(method: String, params: Map<String, Any?>): Single<JsonElement> = Single.fromCallable { send(method, params) }

    private fun send(method: String, params: Map<String, Any?>): JsonElement {
        val url = address.toHttpUrl().newBuilder().addPathSegments("method/$method").apply {
            // Null values are left out of the query entirely.
            params.forEach { (name, value) -> if (value != null) addQueryParameter(name, value.toString()) }
            addQueryParameter("access_token", token)
            addQueryParameter("v", VERSION)
        }.build()
        val error = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val json = JsonParser.parseString(response.body!!.string()).asJsonObject
            // No error object means success, and the response member is returned.
            json.getAsJsonObject("error") ?: return json.get("response")
        }
        // Only error 14 is a captcha; any other error fails the call.
        if (error.get("error_code")?.asInt != 14) throw ApiException(error)
        val sid = error.get("captcha_sid").asString
        // The key just tried, if any, is shown back as the wrong one.
        val key = CaptchaViewModel.ask(sid, error.get("captcha_img").asString, params["captcha_key"]?.toString())
        // Sent again with sid and key added; each new captcha asks again the same way.
        return send(method, params + mapOf("captcha_sid" to sid, "captcha_key" to (key ?: throw ApiException(error))))
    }

    companion object {
        const val VERSION = "5.131"
    }
}

/** An error answer of the API; the message is the service's `error_msg`. */
class ApiException(val error: JsonObject) : RuntimeException(error.get("error_msg")?.asString)
