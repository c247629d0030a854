/*
 * A single call that shows the screen of the app with the given id.
 */
package ru.pelraro.portal.core.navigation

/** Shows the screen of a portal app. */
interface Navigator {
    fun openApp(appId: String)
}
