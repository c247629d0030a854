/*
 * Holds the web fragment layout's id, so the web view screens take it from one place.
 */
package ru.pelraro.webview

import ru.pelraro.R

/**
 * Layout resources of the web view screens.
 */
object LayoutIds {
    val webFragment = R.layout.web_fragment
}
