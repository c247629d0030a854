/*
 * Builds configurators that set a web view to accept cookies, third-party ones included. Each
 * configurator logs this through the logger registered for the app.
 */
package ru.pelraro.portal.app.adapter.web.configurator

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView
import ru.pelraro.portal.app.adapter.registry.getAppLogger
import ru.pelraro.webview.configurator.UserConfigurator

object UserConfiguratorFactoryProvider {

    /**
     * The web view of the app of [appUniqueId] keeps the session's cookies: the portal's cookie kit
     * puts them in the web view's cookie store before a page loads.
     */
    @JvmStatic
    fun createFactory(context: Context, appUniqueId: String): UserConfiguratorFactory =
        object : UserConfiguratorFactory {
            // Each call returns a new configurator object.
            override fun createConfigurator(webView: WebView?): UserConfigurator = object : UserConfigurator {
                override fun configure(webView: WebView) {
                    // CookieManager is a process-wide singleton, so this turns cookies on for
                    // every web view in the app, not just this one.
                    CookieManager.getInstance().setAcceptCookie(true)
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                    // The logger is looked up when configure runs, and the lookup throws if no
                    // Logger2 was registered under appUniqueId.
                    appUniqueId.getAppLogger().log("Web view of ${context.packageName} accepts the session's cookies")
                }
            }
        }
}
