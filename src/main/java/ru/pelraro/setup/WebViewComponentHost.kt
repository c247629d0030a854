/*
 * Contract for a PechkinOwner that exposes a cookie-kit factory and a web view controller as
 * PechkinLazy values, which callers resolve through the lazy wrapper.
 */
package ru.pelraro.setup

import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.ui.webview.WebViewController

interface WebViewComponentHost : PechkinOwner {
    val webConfigurator: PechkinLazy<CookieKitFactory>
    val webViewController: PechkinLazy<WebViewController>
}
