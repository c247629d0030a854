/*
 * Shared entry point for platform API calls: one lazily built OkHttp client, a per-process device
 * id and a debug switch. call builds a form POST, runs it synchronously on the calling thread, and
 * turns every failure into an IOException.
 */
package com.vk.superapp.api.core

import com.vk.api.sdk.utils.tmr.TooManyRequestLimitBackoff
import com.vk.core.extensions.ApiRequestTag
import com.vk.superapp.api.interceptor.TooManyRequestInterceptor
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.UUID

/** What the platform's API calls share: this device's id, and whether crashes are thrown in debug. */
object SuperappApiCore {

    /** This install's device id, made once per process. */
    val deviceId: String by lazy { UUID.randomUUID().toString() }

    /** A debug build throws the errors that analytics report, so they are not missed. */
    var debugCrashes: Boolean = false

    /** The platform API's address; the system property `pelraro.superapp_api_url` points it at a stand-in. */
    var apiUrl: String = System.getProperty("pelraro.superapp_api_url") ?: "https://api.vk.com/method/"

    /** The API takes three calls a second: more wait for their turn. */
    private val client by lazy {
        OkHttpClient.Builder().addInterceptor(TooManyRequestInterceptor(3, 1000L, TooManyRequestLimitBackoff())).build()
    }

    /** Calls the API [method] with [params] (a form post to [apiUrl]); its JSON answer, an [IOException] when it answers an error. */
    fun call(method: String, params: Map<String, String>): JSONObject {
        val body = FormBody.Builder().apply { params.forEach { (name, value) -> add(name, value) } }.build()
        // Trailing slashes are trimmed from the base before joining, so a base ending in "method/"
        // plus "users.get" still gives one slash between them; the method name also tags the
        // request.
        val request = Request.Builder().url(apiUrl.trimEnd('/') + "/" + method).post(body)
            .tag(ApiRequestTag::class.java, ApiRequestTag(method)).build()
        client.newCall(request).execute().use { response ->
            val json = try {
                // An empty body parses as {}, so an empty success returns an empty object; a body
                // that is not JSON throws with the HTTP code.
                JSONObject(response.body?.string().orEmpty().ifEmpty { "{}" })
            } catch (e: JSONException) {
                throw IOException("$method: HTTP ${response.code}", e)
            }
            // The API's error object is checked before the HTTP status, so its error_msg is
            // reported even on a failed status; a non-2xx answer without an error object still
            // throws.
            json.optJSONObject("error")?.let { throw IOException("$method: " + it.optString("error_msg")) }
            if (!response.isSuccessful) throw IOException("$method: HTTP ${response.code}")
            return json
        }
    }
}
