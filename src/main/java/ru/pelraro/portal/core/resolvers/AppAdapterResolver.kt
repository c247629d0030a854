/*
 * A contract that produces a single PortalApp on each call.
 */
package ru.pelraro.portal.core.resolvers

import ru.pelraro.portal.app.adapter.PortalApp

/** Gives the portal's app that the configuration lists. */
interface AppAdapterResolver {
    fun resolve(): PortalApp
}
