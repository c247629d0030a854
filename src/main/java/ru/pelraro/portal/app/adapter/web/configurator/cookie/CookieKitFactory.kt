/*
 * WebPresenterImpl calls create once for each presenter it builds.
 */
package ru.pelraro.portal.app.adapter.web.configurator.cookie

/** Makes what sets the cookies of the portal's web apps. */
interface CookieKitFactory {
    fun create(): PortalWebComponent
}
