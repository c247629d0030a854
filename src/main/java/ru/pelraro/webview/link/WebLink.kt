package ru.pelraro.webview.link

/**
 * A kind of link a web page may open that the app handles itself instead of the web view.
 */
interface WebLink {

    /**
     * Handles the url and returns true when it is this kind of link; returns false otherwise.
     */
    fun handle(url: String): Boolean
}
