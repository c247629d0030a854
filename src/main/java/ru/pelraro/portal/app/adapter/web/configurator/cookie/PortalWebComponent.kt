/*
 * Extends the session cookie provider with a refresh call whose effect each implementation
 * defines.
 */
package ru.pelraro.portal.app.adapter.web.configurator.cookie

import ru.pelraro.webview.cookies.SessionCookieProvider

/** The cookies of a portal web app's session: [refresh] renews them, a page load syncs them. */
interface PortalWebComponent : SessionCookieProvider {
    fun refresh()
}
