package ru.pelraro.data.cmd.server

import android.net.Uri
import ru.pelraro.network.SignableRequest

class VkUrlBuilder(private val queryParams: Map<String, String>, private vararg val pathSegments: String) : SignableRequest {

    companion object {

    }

    private val builder = Uri.Builder()

    // Every access resets the path and query, then applies scheme, path segments and query parameters to the same builder
    override val urlBuilder: Uri.Builder
        get() = builder.also { uriBuilder ->

            uriBuilder.scheme("https")
                    .authority("api.vk.com")
                    .path("")
                    .clearQuery()

            // Each access appends these segments to the freshly cleared path.
            pathSegments.forEach { segment -> uriBuilder.appendPath(segment) }

            // Query parameters are appended in the map's key iteration order.
            queryParams.keys.forEach { key -> uriBuilder.appendQueryParameter(key, queryParams[key]) }
        }

    override fun getPlatformSpecificParams(url: Uri.Builder) {
    }
    override val userAgent: String?
        get() = null

    /**
     * Signing is a no-op, so requests built here carry no signature.
     */
    override fun sign(builder: Uri.Builder, signCreator: SignableRequest.SignCreator) {
    }
}
