/*
 * Turns a possibly null WebView into a UserConfigurator for it.
 */
package ru.pelraro.portal.app.adapter.web.configurator

import android.webkit.WebView
import ru.pelraro.webview.configurator.UserConfigurator

/** Makes the user configurator of a portal web app's web view (null when none could be made). */
interface UserConfiguratorFactory {
    fun createConfigurator(webView: WebView?): UserConfigurator
}
