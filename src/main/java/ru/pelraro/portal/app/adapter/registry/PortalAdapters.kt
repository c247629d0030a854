/*
 * One process-wide map from Class to adapter. AppAdapterUtils.registryFor writes into it when
 * given the portal id, and WebPresenterFactoryProvider reads from it, failing when a type it needs
 * is absent.
 */
package ru.pelraro.portal.app.adapter.registry

import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import java.util.concurrent.ConcurrentHashMap

/**
 * The adapters that portal apps provide to the mail app, by the interface they implement.
 */
class PortalAdapters private constructor() : FeatureRegistrar {

    private val adapters = ConcurrentHashMap<Class<*>, Any>()

    /**
     * A second registration for the same type replaces the first.
     */
    override fun <T : Any> register(type: Class<T>, adapter: T) {
        adapters[type] = adapter
    }

    /**
     * The adapter registered for [type], or null when no portal app provides one.
     */
    fun <T : Any> getAdapter(type: Class<T>): T? = adapters[type]?.let { type.cast(it) }

    companion object {
        /**
         * Built eagerly along with the class, so getInstance always returns this one object.
         */
        private val INSTANCE = PortalAdapters()

        @JvmStatic
        fun getInstance(): PortalAdapters = INSTANCE
    }
}
