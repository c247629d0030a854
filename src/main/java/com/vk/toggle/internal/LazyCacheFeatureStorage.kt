/*
 * Turns the value of one toggle into a model through the parser and caches the result in memory.
 * modelUnsafe looks up the toggle, skips it when it is off or has no value, parses it and caches
 * the model. model wraps that call and turns any exception into a logged null. clear drops the
 * cache so the next read parses the toggle's current value again.
 */
package com.vk.toggle.internal

import com.vk.log.L
import com.vk.toggle.FeatureManager

/**
 * Parses the value of one toggle into its model on first use and keeps the model until [clear].
 * A toggle that is off or has no value gives null.
 */
class LazyCacheFeatureStorage<T>(
    private val type: FeatureManager.FeatureType,
    private val parser: (String) -> T
) {
    @Volatile
    private var cached: T? = null

    /** The model, or null when the toggle is off, absent or doesn't parse. */
    val model: T?
        get() = try {
            modelUnsafe()
        } catch (e: Exception) {
            L.e(e)
            null
        }

    /** The model; a value that doesn't parse throws the parser's error. */
    fun modelUnsafe(): T? {
        // A null result is never cached, so an off or absent toggle is looked up again on every
        // call.
        cached?.let { return it }
        val toggle = FeatureManager.getFeature(type)?.takeIf { it.enable } ?: return null
        val value = toggle.value ?: return null
        // The model is cached only after the parser returns; a throwing parser leaves the cache
        // empty.
        return parser(value).also { cached = it }
    }

    fun clear() {
        cached = null
    }
}
