/*
 * Sets out what an app may ask of its host: place its toolbar and drawers, switch its menu on or
 * off, and listen to app lifecycle events. PortalAppHost implements it for the portal screen.
 */
package ru.pelraro.portalhost.core.host

import android.view.View
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portalhost.core.backdrop.BackdropController
import ru.pelraro.portalhost.core.drawer.DrawerHost
import ru.pelraro.portalhost.core.lifecycle.listener.AppLifecycleListener

/**
 * The portal host as its apps see it: where an app puts its toolbar and its drawers, and whom it
 * tells of the apps' lifecycle.
 */
interface AppHost {

    /** Gives the toolbar of the app [appId]; it is shown while that app is selected. */
    fun setToolbar(appId: String, toolbar: View, options: ToolbarOptions?)

    /**
     * PortalAppHost gives the same drawer host on every call.
     */
    fun getDrawerHost(): DrawerHost

    /** The backdrop of the host, null when it has none. */
    fun getBackdropController(): BackdropController?

    fun addAppLifecycleListener(listener: AppLifecycleListener)

    /**
     * Stops a listener that was added with addAppLifecycleListener from being told of later
     * events.
     */
    fun removeAppLifecycleListener(listener: AppLifecycleListener)

    /** Enables or disables the toolbar menu of the app [appId]. */
    fun setMenuEnabled(appId: String, enabled: Boolean)
}
