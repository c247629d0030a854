/*
 * Factory whose components do nothing on refresh; each create call returns a new object.
 */
package ru.pelraro.portal.app.adapter.web.configurator.cookie

import ru.pelraro.webview.cookies.ImmediateCookieProvider

/** The cookie kit of web apps without the portal's session: it sets no cookies, a page loads at once. */
class CookieKit : CookieKitFactory {
    override fun create(): PortalWebComponent = object : ImmediateCookieProvider(), PortalWebComponent {
        override fun refresh() {
        }
    }
}
