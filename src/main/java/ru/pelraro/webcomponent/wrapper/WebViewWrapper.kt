/*
 * Declares the web view operations a presenter calls, so it never touches an android WebView
 * directly. Links are routed through the LinkHandlerFactory passed to setLinkHandler.
 */
package ru.pelraro.webcomponent.wrapper

import android.webkit.WebSettings
import ru.pelraro.webview.handler.LinkHandlerFactory

/**
 * The operations a web presenter performs on its web view.
 */
interface WebViewWrapper {

    fun setLinkHandler(handler: LinkHandlerFactory)

    fun applySettings()

    fun clearCache()

    fun setMixedContentMode(mode: MixedContentMode)

    fun setJavaScriptEnabled(enabled: Boolean)

    fun getUserAgent(): String

    fun setUserAgent(userAgent: String)

    fun loadUrl(url: String)

    fun getTitle(): String

    /**
     * Goes back in the web view's history; false when there was nothing to go back to.
     */
    fun goBack(): Boolean

    /**
     * Each constant carries the WebSettings int for its mode in webSettingsMode, so callers pick a
     * mode without using WebSettings constants themselves.
     */
    enum class MixedContentMode(val webSettingsMode: Int) {
        ALWAYS_ALLOW(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW),
        NEVER_ALLOW(WebSettings.MIXED_CONTENT_NEVER_ALLOW),
        COMPATIBILITY_MODE(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
    }
}
