/*
 * Two ways to build a web presenter from the same view, wrapper and optional url; the caller
 * chooses which one.
 */
package ru.pelraro.portal.app.adapter.web.presenter

import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.webview.presenter.WebPresenter

/** Makes the presenter of a portal web app's page. */
interface WebPresenterFactory {
    fun createPresenter(view: WebPresenter.WebPresenterView, webViewWrapper: AppWebViewWrapper, url: String?): WebPresenter

    fun createPresenterWithDefaults(view: WebPresenter.WebPresenterView, webViewWrapper: AppWebViewWrapper, url: String?): WebPresenter
}
