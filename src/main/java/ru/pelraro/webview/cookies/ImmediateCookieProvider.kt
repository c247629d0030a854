/*
 * Cookie provider that calls onSuccess at once without syncing anything; onFail is never called.
 */
package ru.pelraro.webview.cookies

open class ImmediateCookieProvider() : SessionCookieProvider {
    override fun syncCookies(onSuccess: () -> Unit, onFail: () -> Unit) {
        onSuccess()
    }
}
