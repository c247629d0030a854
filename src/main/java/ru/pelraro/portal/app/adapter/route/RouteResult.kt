package ru.pelraro.portal.app.adapter.route

/** What a portal app does with a uri it is given. */
sealed class RouteResult {
    /** The app opens at [route]. */
    data class Open(val route: Route) : RouteResult()
}
