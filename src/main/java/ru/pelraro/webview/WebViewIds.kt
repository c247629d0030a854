/*
 * Holds the id of the web view inside the web view screens' layouts.
 */
package ru.pelraro.webview

import ru.pelraro.R

/**
 * View ids in the web view screens' layouts.
 */
object WebViewIds {
    val webView = R.id.web_view
}
