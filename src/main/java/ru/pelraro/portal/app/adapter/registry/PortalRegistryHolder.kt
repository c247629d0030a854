/*
 * Collects features by Class in a concurrent map; each register call for a type replaces the one
 * before it.
 */
package ru.pelraro.portal.app.adapter.registry

import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import java.util.concurrent.ConcurrentHashMap

/** The features that the portal's apps give the portal as they open, by the type they implement. */
class PortalRegistryHolder : FeatureRegistrar {

    private val features = ConcurrentHashMap<Class<*>, Any>()

    override fun <T : Any> register(type: Class<T>, feature: T) {
        features[type] = feature
    }
}
