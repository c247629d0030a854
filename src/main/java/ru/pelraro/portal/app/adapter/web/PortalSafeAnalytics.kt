/*
 * Maps each web-view error callback to one fixed analytics event name on the given Analytics.
 */
package ru.pelraro.portal.app.adapter.web

import ru.pelraro.portal.app.adapter.analytics.Analytics
import ru.pelraro.utils.safeutils.SafeUtilsAnalytics

/** The web view error dialog's events, sent to a portal app's analytics. */
class PortalSafeAnalytics(private val analytics: Analytics) : SafeUtilsAnalytics {
    /**
     * The event names are plain string literals, so renaming one changes the event that the
     * analytics receives.
     */
    override fun webViewCreatingError() = analytics.logEvent("WebViewCreatingError")
    override fun dialogShown() = analytics.logEvent("WebViewErrorDialog_View")
    override fun positiveClicked() = analytics.logEvent("WebViewErrorDialog_Positive_Action")
    override fun negativeClicked() = analytics.logEvent("WebViewErrorDialog_Negative_Action")
    override fun neutralClicked() = analytics.logEvent("WebViewErrorDialog_Neutral_Action")
    override fun dialogCancelled() = analytics.logEvent("WebViewErrorDialog_Cancel")
    /**
     * Apart from the creation error, this toast event is the only one outside the
     * WebViewErrorDialog_ prefix.
     */
    override fun toastShown() = analytics.logEvent("WebViewErrorToast_View")
}
