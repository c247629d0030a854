/*
 * Copies query parameters from one Uri onto another, keeping all of the target's existing
 * parameters.
 */
package ru.pelraro.webview.utils

import android.net.Uri
import android.text.TextUtils

object UriMerger {

    @JvmStatic
    fun mergeQueryParams(toUri: Uri, fromUri: Uri): Uri {
        val builder = toUri.buildUpon()
        val fromNames = fromUri.queryParameterNames
        val toNames = toUri.queryParameterNames
        fromNames.forEach { name ->
            val value = fromUri.getQueryParameter(name)
            // Empty values are skipped, and names already on toUri are never overwritten; only the
            // first value of a repeated name is copied.
            if (!TextUtils.isEmpty(value)) {
                if (!toNames.contains(name)) {
                    builder.appendQueryParameter(name, value)
                }
            }
        }
        return builder.build()
    }
}
