/*
 * Gives the portal's part of the configuration as a nested listener type.
 */
package ru.pelraro.portal.core.config

/** Where the portal takes its configuration from. */
interface ConfigurationSource {
    fun getPortalConfig(): PortalComponentListener

    /** The portal's part of the configuration. */
    interface PortalComponentListener
}
