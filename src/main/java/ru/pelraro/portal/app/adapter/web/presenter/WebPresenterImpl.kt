/*
 * Configures the base web presenter for a portal web app. It builds the link handlers, and it
 * turns load errors into a log line, an analytics event and a toast. It also hands the base class
 * the wrapper, cookie component and params provider it was built with. The public constructor
 * makes one cookie component per presenter from the factory and passes it through the private
 * constructor, so the base class and getCookieProvider share the same instance.
 */
package ru.pelraro.portal.app.adapter.web.presenter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.auth.AuthManager
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.web.WebEventsComponent
import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.portal.app.adapter.web.configurator.cookie.PortalWebComponent
import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.webcomponent.chrometabs.CustomTabDelegate
import ru.pelraro.webcomponent.wrapper.WebViewWrapper
import ru.pelraro.webview.cookies.SessionCookieProvider
import ru.pelraro.webview.handler.LinkHandlerFactory
import ru.pelraro.webview.link.WebLink
import ru.pelraro.webview.params.ParamsProvider
import ru.pelraro.webview.presenter.BaseWebPresenter
import ru.pelraro.webview.presenter.WebPresenter

/**
 * A portal web app's page: it loads [url] with the session's cookies that the cookie kit puts in
 * and the params provider's parameters; a page's link to another site opens in a custom tab, one
 * that is no web address opens in the app that handles it.
 */
class WebPresenterImpl private constructor(
    private val view: WebPresenter.WebPresenterView,
    private val wrapper: AppWebViewWrapper,
    private val customTabDelegate: CustomTabDelegate,
    private val packageManager: PackageManager,
    private val config: WebConfig,
    logger: Logger2,
    private val analytics: Analytics,
    private val paramsProvider: ParamsProvider,
    private val cookies: PortalWebComponent,
    url: String?,
) : BaseWebPresenter(view, wrapper, cookies, paramsProvider, false, url) {

    constructor(
        view: WebPresenter.WebPresenterView,
        wrapper: AppWebViewWrapper,
        authManager: AuthManager,
        customTabDelegate: CustomTabDelegate,
        packageManager: PackageManager,
        config: WebConfig,
        logger: Logger2,
        analytics: Analytics,
        paramsProvider: ParamsProvider,
        webEventsComponent: WebEventsComponent,
        url: String?,
        cookieKitFactory: CookieKitFactory,
    ) : this(view, wrapper, customTabDelegate, packageManager, config, logger, analytics, paramsProvider,
        cookieKitFactory.create(), url)

    /**
     * Inside this initializer, logger means the constructor parameter; the property holds whatever
     * createLogger returns for the tag WebPresenter.
     */
    private val logger = logger.createLogger("WebPresenter")

    override fun populateLinks(links: MutableList<WebLink>) {
        // Handlers are added in order, and this one takes every non-web scheme first, so only http
        // and https links reach the host check below.
        links.add(object : WebLink {
            override fun handle(url: String): Boolean {
                val uri = Uri.parse(url)
                if (uri.scheme == "http" || uri.scheme == "https") {
                    // Returning false leaves http and https links to the next handler.
                    return false
                }
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(packageManager) != null) {
                    view.openIntent(intent)
                }
                // Returns true even when no app resolves the intent, so such a link is consumed
                // without opening anything.
                return true
            }
        })
        links.add(object : WebLink {
            override fun handle(url: String): Boolean {
                // Compares the link's host exactly with the host of the configured page. A
                // subdomain counts as another site and opens in a custom tab.
                if (Uri.parse(url).host == Uri.parse(config.url).host) {
                    return false
                }
                customTabDelegate.openUrl(url)
                return true
            }
        })
    }

    override fun isJavaScriptEnabled(): Boolean = true

    override fun customizeUserAgent(userAgent: String): String = userAgent

    override fun createLinkHandler(links: List<WebLink>): LinkHandlerFactory = LinkHandlerFactory(links)

    override fun getDefaultTitle(): String = ""

    override fun loadUrlOrFail(url: String) {
        logger.log("Loading $url")
        super.loadUrlOrFail(url)
    }

    /**
     * Replaces the base handling without calling super, so only this log line, event and toast
     * happen.
     */
    override fun onReceivedError(url: String, errorCode: Int, errorDescription: String) {
        logger.log("$url failed: $errorCode $errorDescription")
        analytics.logEvent("WebPageLoadError")
        view.showErrorToast()
    }

    override fun onBackPressed() = onBack()

    override fun getWebView(): WebViewWrapper = wrapper

    /**
     * The same component that the base constructor received, so both sides see the same cookies.
     */
    override fun getCookieProvider(): SessionCookieProvider = cookies

    override fun getParamsProvider(): ParamsProvider = paramsProvider
}
