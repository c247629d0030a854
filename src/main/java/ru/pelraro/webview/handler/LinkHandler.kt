/*
 * Separates two concerns: handleUrl decides about each url, and LinkHandlerCallbacks receives the
 * page finish and load error reports from whatever drives the web view.
 */
package ru.pelraro.webview.handler

/**
 * Decides whether the app handles a url that a page opens, and reports page events.
 */
interface LinkHandler {

    /**
     * True when the url was handled here and the web view must not load it.
     */
    fun handleUrl(url: String): Boolean

    interface LinkHandlerCallbacks {

        fun onPageFinished(url: String)

        fun onReceivedError(url: String, errorCode: Int, errorDescription: String)
    }
}
