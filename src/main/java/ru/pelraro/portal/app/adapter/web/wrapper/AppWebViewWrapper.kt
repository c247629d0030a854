/*
 * A WebViewWrapper that also holds a nullable bridge object and turns the page-facing interfaces
 * on and off per config entry. Enable and disable calls take the same entry.
 */
package ru.pelraro.portal.app.adapter.web.wrapper

import ru.pelraro.portal.app.adapter.web.WebEventsInterface
import ru.pelraro.portal.app.adapter.web.config.WebConfigEntry
import ru.pelraro.webcomponent.wrapper.WebViewWrapper

/** The web view of a portal web app, with the bridge that its pages call while it is enabled. */
interface AppWebViewWrapper : WebViewWrapper {
    var webEventsInterface: WebEventsInterface?

    fun enableWebViewInterfaces(config: WebConfigEntry)

    fun disableWebViewInterfaces(config: WebConfigEntry)
}
