/*
 * A single getter that returns the address as a plain string.
 */
package ru.pelraro.webview.utils

/**
 * The address of the page to open outside the app when the web view can't show it.
 */
interface WebViewLinkProvider {
    fun getLink(): String
}
