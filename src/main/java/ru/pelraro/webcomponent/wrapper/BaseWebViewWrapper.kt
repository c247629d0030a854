/*
 * Every method reaches the view through a safe call, so a null view turns the setters into no-ops,
 * the getters into empty strings and goBack into false. The link handler is installed as the
 * view's WebViewClient, and applySettings enables DOM storage and the database before the user
 * configurator runs, so the configurator can change them.
 */
package ru.pelraro.webcomponent.wrapper

import android.webkit.WebView
import ru.pelraro.webview.configurator.UserConfigurator
import ru.pelraro.webview.handler.LinkHandlerFactory

/**
 * WebViewWrapper over an Android WebView; every operation does nothing while the view is null
 * (the web view could not be created).
 */
open class BaseWebViewWrapper(
    val webView: WebView?,
    private val userConfigurator: UserConfigurator
) : WebViewWrapper {

    override fun setLinkHandler(handler: LinkHandlerFactory) {
        webView?.webViewClient = handler
    }

    /**
     * Turns on the storage a web app needs and applies the user's configuration.
     */
    override fun applySettings() {
        webView?.let {
            it.settings.domStorageEnabled = true
            it.settings.databaseEnabled = true
            userConfigurator.configure(it)
        }
    }

    override fun clearCache() {
        // The true argument also clears the disk files, not only the in-memory cache.
        webView?.clearCache(true)
    }

    override fun setMixedContentMode(mode: WebViewWrapper.MixedContentMode) {
        webView?.settings?.mixedContentMode = mode.webSettingsMode
    }

    override fun setJavaScriptEnabled(enabled: Boolean) {
        webView?.settings?.javaScriptEnabled = enabled
    }

    override fun getUserAgent(): String = webView?.settings?.userAgentString ?: ""

    override fun setUserAgent(userAgent: String) {
        webView?.settings?.userAgentString = userAgent
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun getTitle(): String = webView?.title ?: ""

    override fun goBack(): Boolean {
        // Returns true only when the view exists and has history to step back through.
        val view = webView ?: return false
        if (!view.canGoBack()) {
            return false
        }
        view.goBack()
        return true
    }
}
