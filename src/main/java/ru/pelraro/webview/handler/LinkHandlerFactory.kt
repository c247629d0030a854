/*
 * The web view calls these WebViewClient overrides, and both shouldOverrideUrlLoading variants go
 * through handleUrl. Page events are forwarded to the callbacks given to setCallbacks. Until that
 * call the callbacks are null and the events are dropped.
 */
package ru.pelraro.webview.handler

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.pelraro.webview.link.WebLink

/**
 * The web view client a WebViewWrapper is given: a url a page opens goes to the first of the links
 * that handles it, else the web view loads it; page finish and load errors go to the callbacks.
 */
open class LinkHandlerFactory(private val links: List<WebLink>) : WebViewClient(), LinkHandler {

    private var callbacks: LinkHandler.LinkHandlerCallbacks? = null

    fun setCallbacks(callbacks: LinkHandler.LinkHandlerCallbacks) {
        this.callbacks = callbacks
    }

    /**
     * any stops at the first link whose handle returns true, so later links never see that url.
     * With an empty list the result is false, and the web view loads the url itself.
     */
    override fun handleUrl(url: String): Boolean = links.any { it.handle(url) }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(request.url.toString())

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        callbacks?.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Failed subresources such as images are not reported. Only a failure of the main page
        // reaches the callbacks.
        if (request.isForMainFrame) {
            callbacks?.onReceivedError(request.url.toString(), error.errorCode, error.description.toString())
        }
    }
}
