/*
 * The builder is changed in place, because addParams returns nothing.
 */
package ru.pelraro.webview.params

import android.net.Uri

/**
 * Adds extra query parameters to the builder whose query is merged into a web page's url.
 */
interface ParamsProvider {
    fun addParams(url: Uri.Builder)
}
