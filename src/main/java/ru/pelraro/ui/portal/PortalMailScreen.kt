/*
 * Gives access to the portal mail screen's drawer interactor, the host's backdrop controller
 * (which may be null) and app updates.
 */
package ru.pelraro.ui.portal

import ru.pelraro.portalhost.core.apps.AppBean
import ru.pelraro.portalhost.core.backdrop.BackdropController
import ru.pelraro.ui.navdrawer.DrawerInteractor

/** The mail screen inside the portal: its drawer, the host's backdrop and the host's apps. */
interface PortalMailScreen {
    fun getDrawerInteractor(): DrawerInteractor

    fun getBackdropController(): BackdropController?

    /** Puts the changed app into the host's list of apps. */
    fun onAppBeanUpdated(bean: AppBean)
}
