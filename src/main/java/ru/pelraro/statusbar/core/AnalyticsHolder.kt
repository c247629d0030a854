/*
 * Holds one process-wide analytics instance in a plain field: setAnalytics replaces it, null
 * clears it, and getResultListener returns whatever was set last.
 */
package ru.pelraro.statusbar.core

import ru.pelraro.statusbar.CredExchangerAnalytics

/** The app's analytics of the VK credentials exchange, set once for the process. */
object AnalyticsHolder {

    private var analytics: CredExchangerAnalytics? = null

    @JvmStatic
    fun setAnalytics(analytics: CredExchangerAnalytics?) {
        this.analytics = analytics
    }

    /** The analytics that hears the auth's results; null until one is set. */
    @JvmStatic
    fun getResultListener(): CredExchangerAnalytics? = analytics
}
