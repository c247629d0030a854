/*
 * A web view wrapper that logs its calls and can attach or detach one JavaScript events bridge per
 * wrapper. enableWebViewInterfaces creates the bridge and registers it under the config's class
 * name. disableWebViewInterfaces removes it by that name and clears the field, so both must be
 * called with entries carrying the same class name. The bridge field also serves as the flag for
 * whether a bridge is attached.
 */
package ru.pelraro.portal.app.adapter.web.wrapper

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import ru.pelraro.webview.configurator.UserConfigurator
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.web.WebEventsInterface
import ru.pelraro.portal.app.adapter.web.WebEventsInterfaceImpl
import ru.pelraro.portal.app.adapter.web.config.WebConfigEntry
import ru.pelraro.webcomponent.wrapper.BaseWebViewWrapper

open class AppWebViewWrapperImpl(view: WebView?,
                                 userConfigurator: UserConfigurator,
                                 val logger : Logger2,
                                 val analytics: Analytics) : BaseWebViewWrapper(view, userConfigurator), AppWebViewWrapper {

    /**
     * A child logger tagged for this wrapper; each bridge gets its own separate child logger.
     */
    private val wrapperLogger: Logger2 = logger.createLogger("WebViewWrapper")

    companion object {}

    override var webEventsInterface: WebEventsInterface? =  null

    override fun enableWebViewInterfaces(config: WebConfigEntry) {
        val className = config.className
        wrapperLogger.log("On enable web view interfaces. Class name : $className and webEventsInterface = ${webEventsInterface?.hashCode() ?: "null"} . WebView = ${webView?.hashCode() ?: "null"}")

        webView?.let {
            // Repeated enables are ignored while a bridge exists, and nothing happens without a
            // web view or with an empty class name. Page scripts see the registered object only
            // after the next page load.
            if (!TextUtils.isEmpty(className) && webEventsInterface == null) {
                // The bridge receives the application context rather than the web view's own
                // context.
                val applicationContext: Context = it.context.applicationContext
                webEventsInterface =
                    WebEventsInterfaceImpl(applicationContext, config, logger.createLogger("WebEventsInterface"), analytics)
                it.addJavascriptInterface(webEventsInterface, className)
            }
        }
    }

    override fun disableWebViewInterfaces(config: WebConfigEntry) {
        val className = config.className

        wrapperLogger.log("On disable web view interfaces. Class name : $className and webEventsInterface = ${webEventsInterface?.hashCode() ?: "null"} . WebView = ${webView?.hashCode() ?: "null"}")

        // With a null web view the field is still cleared, so a later enable registers a bridge
        // again.
        if (!TextUtils.isEmpty(className) && webEventsInterface != null) {
            webView?.removeJavascriptInterface(className)
            webEventsInterface = null
        }
    }

    override fun loadUrl(url: String) {
        wrapperLogger.log("On start load URL : $url")
        super.loadUrl(url)
    }
}
