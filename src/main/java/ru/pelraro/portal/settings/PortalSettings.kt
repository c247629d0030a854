/*
 * Decides a dual-mode service's mode from the portal's on/off switch.
 */
package ru.pelraro.portal.settings

import ru.pelraro.logic.portal.DualModeService
import ru.pelraro.portal.PortalComponent

/**
 * Which mode a dual-mode service runs in: while the portal is on, the service is one of the
 * portal's apps and the mail app's menu leaves it out.
 */
class PortalSettings(private val portalComponent: PortalComponent) {

    /**
     * Gives the same answer for every service: enabled exactly while the portal is off.
     */
    fun isServiceEnabled(service: DualModeService): Boolean = !portalComponent.isPortalEnabled
}
