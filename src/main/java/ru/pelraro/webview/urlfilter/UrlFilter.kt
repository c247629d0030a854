/*
 * A list of urls goes in, and the ones that may be used come out.
 */
package ru.pelraro.webview.urlfilter

/**
 * Returns the urls of the given list that may be used.
 */
interface UrlFilter {
    fun filter(urls: List<String>): List<String>
}
