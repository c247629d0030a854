/*
 * Returns the url of the WebConfig given at construction as the link.
 */
package ru.pelraro.portal.app.adapter.web

import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.webview.utils.WebViewLinkProvider

/** A portal web app's page, to open outside the app when the web view can't show it. */
class WebConfigLinkProvider(private val config: WebConfig) : WebViewLinkProvider {
    override fun getLink(): String = config.url
}
