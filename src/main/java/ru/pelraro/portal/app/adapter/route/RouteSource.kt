package ru.pelraro.portal.app.adapter.route

/** Where a uri that a portal app is asked to open comes from. */
interface RouteSource
