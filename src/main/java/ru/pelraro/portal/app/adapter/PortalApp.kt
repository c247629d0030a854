package ru.pelraro.portal.app.adapter

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.pelraro.portal.app.adapter.feature.AppFeatures
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.portal.app.adapter.route.Route
import ru.pelraro.portal.app.adapter.route.RouteResult
import ru.pelraro.portal.app.adapter.route.RouteSource
import ru.pelraro.timespent.tracker.TimeSpentTrackable

interface PortalApp {
    val url: String
    val fragment: Fragment
    /**
     * By default the source is ignored and the uri always opens as a route.
     */
    fun createRoute(uri: Uri, from: RouteSource): RouteResult = RouteResult.Open(Route.fromUri(uri))
    /**
     * Each access returns a new empty set.
     */
    val features: Set<String>
        get() = hashSetOf()
    val name: String
        get() = url

    /** The app's id in the portal's registries. */
    val id: String
        get() = name

    /** The name that the app's analytics go under. */
    val analyticsId: String
        get() = id

    /** The paths of the portal links that the app opens; none: any path. */
    val routes: Collection<String>
        get() = emptyList()

    val isCloseable: Boolean
        get() = true

    fun openInContext(context: Context, featureRegistrar: FeatureRegistrar)

    fun onResume() {
    }

    /** Whether a screen that shows this app alone puts its own toolbar above the app. */
    fun useHostToolbar(): Boolean = true

    /** The app's screen, for a host that shows the app alone. */
    fun createFragment(): Fragment = fragment

    /** The screen that shows this app alone became visible. */
    fun onAppStarted() {
    }

    /** The screen that shows this app alone is no longer visible. */
    fun onAppStopped() {
    }

    fun onPause() {
        // Default onPause records time spent through the TimeSpentTrackable feature registered for
        // this url. An override must call super to keep tracking.
        fun PortalApp.trackTimeSpent() {
            AppFeatures.of(url).get(TimeSpentTrackable::class.java).track()
        }
        trackTimeSpent()
    }
}
