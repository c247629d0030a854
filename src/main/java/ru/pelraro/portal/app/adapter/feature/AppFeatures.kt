/*
 * Holds one feature map per key string, and each map ties a Class to the object registered under
 * it. Writers go through register, and readers go through get, which throws unless register ran
 * first for that key and type.
 */
package ru.pelraro.portal.app.adapter.feature

import java.util.concurrent.ConcurrentHashMap

/**
 * The features registered for one portal app, by the interface they implement. [of] gives the
 * features of an app by its url.
 */
class AppFeatures private constructor() : FeatureRegistrar {

    private val features = ConcurrentHashMap<Class<*>, Any>()

    override fun <T : Any> register(type: Class<T>, feature: T) {
        features[type] = feature
    }

    /** The app's feature of [type]; the app must have registered one. */
    fun <T : Any> get(type: Class<T>): T {
        // Throws an IllegalStateException that names the missing type, so a lookup made before
        // registration fails loudly rather than returning null.
        val feature = features[type] ?: throw IllegalStateException("No ${type.name} registered")
        return type.cast(feature)!!
    }

    companion object {
        /**
         * Nothing ever removes entries, so a key's registry lasts for the whole process. Keys are
         * compared exactly, and getOrPut gives every caller the same instance for a key.
         */
        private val byApp = ConcurrentHashMap<String, AppFeatures>()

        @JvmStatic
        fun of(appUrl: String): AppFeatures = byApp.getOrPut(appUrl) { AppFeatures() }
    }
}
