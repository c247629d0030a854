/*
 * Wraps a possibly null WebView together with the configurator to apply to it.
 */
package ru.pelraro.portal.app.adapter.web.wrapper

import android.webkit.WebView
import ru.pelraro.webview.configurator.UserConfigurator

/** Wraps a portal web app's web view (null when none could be made). */
interface WebViewWrapperFactory {
    fun createWrapper(view: WebView?, userConfigurator: UserConfigurator): AppWebViewWrapper
}
