/*
 * Converts bridge input for web use: percent-encodes text, and turns a JSON array of links into
 * screen-sized WebImage items, rejecting the whole array if any link is not http or https.
 */
package com.vk.superapp.browser.internal.bridges

import android.net.Uri
import com.vk.core.util.Screen
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import java.net.URLEncoder
import org.json.JSONArray

internal object BridgeUtils {
    fun encodeForUrl(string: String): String {
        // URLEncoder uses form encoding, writing a space as "+", so the swap gives "a b" as
        // "a%20b".
        return URLEncoder.encode(string, "utf-8").replace("+", "%20")
    }

    fun parseImageUrls(data: JSONArray?): List<WebImage> {
        val length = data?.length() ?: 0

        if (data == null || length == 0) {
            return ArrayList()
        }

        // It checks if each value is valid url and if any of them isn't, it returns empty list.
        // Otherwise, it proceeds as usual.
        val mappedUrls = ArrayList<String>(length)

        for (i in 0 until length) {
            val url = data.optString(i)
            // A parse failure counts as no scheme, so that entry rejects every link.
            val scheme = try {
                Uri.parse(url).scheme
            } catch (e: Throwable) {
                null
            }

            if (scheme != "http" && scheme != "https") {
                return ArrayList()
            }

            mappedUrls.add(url)
        }

        // Each image gets the current screen width and height, not the image's own size.
        return mappedUrls.map { url ->
            WebImage(listOf(WebImageSize(url, Screen.width(), Screen.height())))
        }
    }
}
