/*
 * URL filter that returns the given list itself, unchanged.
 */
package ru.pelraro.webview.urlfilter

class PassThroughUrlFilter : UrlFilter {

    override fun filter(urls: List<String>): List<String> = urls
}
