/*
 * Maps each SafeUtilsAnalytics callback to one webViewErrorAction call with a fixed action string.
 * Those strings alone tell the seven events apart, so changing one changes what is recorded for
 * that event.
 */
package ru.pelraro.ui.webview

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.utils.safeutils.SafeUtilsAnalytics

/**
 * Reports the web view error dialog's events through the app's analytics, one action name each.
 */
class WebViewAnalytics(private val analytics: MailAppAnalytics) : SafeUtilsAnalytics {

    override fun webViewCreatingError() = analytics.webViewErrorAction("CreatingError")

    override fun dialogShown() = analytics.webViewErrorAction("DialogShown")

    override fun positiveClicked() = analytics.webViewErrorAction("PositiveClicked")

    override fun negativeClicked() = analytics.webViewErrorAction("NegativeClicked")

    override fun neutralClicked() = analytics.webViewErrorAction("NeutralClicked")

    override fun dialogCancelled() = analytics.webViewErrorAction("DialogCancelled")

    override fun toastShown() = analytics.webViewErrorAction("ToastShown")
}
