/*
 * The configurator receives the android WebView itself, not a WebViewWrapper.
 */
package ru.pelraro.webview.configurator

import android.webkit.WebView

/**
 * Applies the settings of the signed-in user's session to a web view before it loads a page.
 */
interface UserConfigurator {
    fun configure(webView: WebView)
}
