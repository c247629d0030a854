/*
 * Logs events by name, and makes further Analytics instances from a name.
 */
package ru.pelraro.portal.app.adapter.analytics

/** The portal's analytics; each app gets its own under its analytics id. */
interface Analytics {
    fun createAnalytics(name: String): Analytics

    fun logEvent(name: String)
}
