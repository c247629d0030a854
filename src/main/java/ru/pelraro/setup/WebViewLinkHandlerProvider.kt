/*
 * Provider built on SingletonProviderBase for the SafeUtilsHandler key. It returns a
 * WebViewErrorDialog wired with a WebViewUrlInterceptor built from the application and with
 * WebViewAnalytics, which wraps the app analytics from MailAppDependencies.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.ui.webview.WebViewAnalytics
import ru.pelraro.ui.webview.WebViewUrlInterceptor
import ru.pelraro.utils.safeutils.SafeUtilsHandler
import ru.pelraro.webview.utils.WebViewErrorDialog

class WebViewLinkHandlerProvider :
    SingletonProviderBase<SafeUtilsHandler>(SafeUtilsHandler::class.java) {
    override fun create(application: MailApplication): SafeUtilsHandler {
        val analytics = WebViewAnalytics(MailAppDependencies.analytics(application))
        return WebViewErrorDialog(analytics, WebViewUrlInterceptor(application))
    }
}
