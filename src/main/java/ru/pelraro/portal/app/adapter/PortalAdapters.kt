package ru.pelraro.portal.app.adapter

import ru.pelraro.portal.app.adapter.routing.Router
import ru.pelraro.portal.app.adapter.registry.PortalAdapters as AdapterRegistry

/**
 * Short access to the adapters the portal registers in its registry.
 */
object PortalAdapters {

    /** The portal's router; the app registers it at start-up. */
    @JvmStatic
    fun router(): Router = AdapterRegistry.getInstance().getAdapter(Router::class.java)
            ?: throw IllegalStateException("No portal router registered")
}
