/*
 * A single callback that reports one shown app with its source and list position.
 */
package ru.pelraro.portal.app.adapter.analytics

/** Tracks that the portal showed an app: its id, where it was shown and at which position. */
interface TrackerContract {
    fun trackImpression(appId: String, source: String, position: Int)
}
