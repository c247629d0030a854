/*
 * Builds the URL that opens a mini app, adding ref as a query parameter.
 */
package com.vk.superapp.core.utils

import android.net.Uri

object UrlUtils {

    /** The address of the mini app [appId]: its own page, else its app link; [ref] (where it is opened from) goes with it. */
    fun getUrlForWebApiApplication(webViewUrl: String?, appId: Long, ref: String?): String {
        val url = if (webViewUrl.isNullOrEmpty()) "https://vk.com/app$appId" else webViewUrl
        // Only null skips ref; an empty ref is still appended.
        return if (ref == null) url else Uri.parse(url).buildUpon().appendQueryParameter("ref", ref).build().toString()
    }
}
