/*
 * Implements WebViewComponentHost with two PechkinLazy values created against this owner. The
 * cookie-kit factory depends on configuration: with the web portal enabled it is a
 * WebPortalProvider built from the resolved config locator and logger, otherwise a CookieKit. The
 * public properties return the same lazy objects each time they are read.
 */
package ru.pelraro.setup

import ru.pelraro.config.ConfigLocator
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.portal.app.adapter.util.AppAdapterUtils
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKit
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.portal.app.adapter.web.configurator.cookie.WebPortalProvider
import ru.pelraro.portal.core.logging.LoggerAdapter
import ru.pelraro.portal.core.config.PortalConfigAdapter
import ru.pelraro.ui.webview.DefaultWebViewController
import ru.pelraro.ui.webview.WebViewController
import ru.pelraro.util.log.Logger

class WebViewComponentHostImpl(
    private val configRepo: PechkinLazy<ConfigLocator>,
    private val logger: PechkinLazy<Logger>
) : WebViewComponentHost {
    private val webConfiguratorProvider: PechkinLazy<CookieKitFactory> =
        createLazy(this) {
            // The lambda's argument is passed to every configRepo.get and logger.get call, which
            // is how those dependencies are resolved inside this block.
            if (configRepo.get(it).configuration.isWebPortalEnabled) {
                WebPortalProvider(
                    AppAdapterUtils.authManager(),
                    AppAdapterUtils.portalRepository(),
                    PortalConfigAdapter(configRepo.get(it)),
                    LoggerAdapter(logger.get(it))
                )
            } else CookieKit()
        }

    private val webViewControllerProvider: PechkinLazy<WebViewController> =
        createLazy(this) { DefaultWebViewController() }

    override val webConfigurator: PechkinLazy<CookieKitFactory>
        get() = webConfiguratorProvider

    override val webViewController: PechkinLazy<WebViewController>
        get() = webViewControllerProvider
}
