/*
 * Builds web presenters in one of two ways. The first is wired to the current account's web events
 * component and to the injected params provider and cookie kit factory. The second uses an empty
 * events component, an empty params provider and a new CookieKit. Both public methods funnel into
 * one private builder, which hands those choices and the shared constructor dependencies to
 * WebPresenterImpl. Each call creates a new presenter, and the factory keeps no state apart from
 * its dependencies.
 */
package ru.pelraro.portal.app.adapter.web.presenter

import android.content.pm.PackageManager
import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.portal.app.adapter.auth.AuthManager
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.app.adapter.web.EmptyWebEventsComponent
import ru.pelraro.portal.app.adapter.web.WebEventsComponent
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKit
import ru.pelraro.portal.app.adapter.web.configurator.cookie.CookieKitFactory
import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.webcomponent.chrometabs.CustomTabDelegate
import ru.pelraro.webview.params.EmptyParamsProvider
import ru.pelraro.webview.params.ParamsProvider
import ru.pelraro.webview.presenter.WebPresenter

class WebPresenterFactoryImpl(private val authManager: AuthManager,
                              private val customTabDelegate: CustomTabDelegate,
                              private val packageManager: PackageManager,
                              private val config : WebConfig,
                              private val logger : Logger2,
                              private val analytics: Analytics,
                              private val paramsProvider: ParamsProvider,
                              private val cookieKitFactory: CookieKitFactory) : WebPresenterFactory {

    /**
     * The account provider is fetched from the auth manager on every call, so the presenter gets
     * whatever events component that provider returns at that moment.
     */
    override fun createPresenter(view: WebPresenter.WebPresenterView,
                                 webViewWrapper: AppWebViewWrapper,
                                 url: String?): WebPresenter =
        createPresenter(view, authManager.getAccountProvider().getWebEventsComponent(), webViewWrapper, paramsProvider, cookieKitFactory, url)

    /**
     * This path is for screens that want no account-specific web events, request params or
     * configured cookies; AuthorizedWebAuthFragment takes it.
     */
    override fun createPresenterWithDefaults(
        view: WebPresenter.WebPresenterView,
        webViewWrapper: AppWebViewWrapper,
        url: String?
    ): WebPresenter = createPresenter(
        view,
        EmptyWebEventsComponent(),
        webViewWrapper,
        EmptyParamsProvider(),
        CookieKit(),
        url
    )

    /**
     * The paramsProvider and cookieKitFactory parameters shadow the fields with the same names.
     * Inside this method, the values chosen by the public caller reach WebPresenterImpl, not the
     * injected fields.
     */
    private fun createPresenter(view: WebPresenter.WebPresenterView,
                                webEventsComponent: WebEventsComponent,
                                wrapper: AppWebViewWrapper,
                                paramsProvider: ParamsProvider,
                                cookieKitFactory: CookieKitFactory,
                                url: String?): WebPresenter =
        WebPresenterImpl(view, wrapper, authManager, customTabDelegate, packageManager, config, logger, analytics, paramsProvider, webEventsComponent, url, cookieKitFactory)
}
