/*
 * The result comes only through the two callbacks, because syncCookies returns nothing.
 */
package ru.pelraro.webview.cookies

/**
 * Puts the session cookies into the web view's cookie store, then calls onSuccess, or onFail when
 * they could not be set.
 */
interface SessionCookieProvider {
    fun syncCookies(onSuccess: () -> Unit, onFail: () -> Unit)
}
