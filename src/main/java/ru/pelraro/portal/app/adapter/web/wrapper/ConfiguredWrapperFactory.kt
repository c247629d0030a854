/*
 * Creates a new AppWebViewWrapperImpl on every call, and all the wrappers it makes share the
 * logger and analytics given at construction.
 */
package ru.pelraro.portal.app.adapter.web.wrapper

import android.webkit.WebView
import ru.pelraro.webview.configurator.UserConfigurator
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.logger.Logger2

class ConfiguredWrapperFactory(private val logger : Logger2,
                               private val analytics: Analytics) : WebViewWrapperFactory {

    override fun createWrapper(view: WebView?, userConfigurator: UserConfigurator): AppWebViewWrapper =
        AppWebViewWrapperImpl(view, userConfigurator, logger, analytics)
}
