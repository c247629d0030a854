/*
 * Holds user toggles in an in-memory map keyed by name, so they last only as long as the instance,
 * and set replaces any toggle already stored under that key.
 */
package com.vk.toggle.internal.storage

import com.vk.toggle.FeatureManager

/**
 * Storage for user toggles
 */
class UserFeatureStorage : PriorityFeatureStorage {
    private val toggles = HashMap<String, FeatureManager.Toggle>()

    override fun set(key: String, feature: FeatureManager.Toggle) {
        toggles[key] = feature
    }

    override fun get(key: String): FeatureManager.Toggle? {
        return toggles[key]
    }

    override fun contains(key: String): Boolean {
        return toggles.contains(key)
    }

    override fun remove(key: String) {
        toggles.remove(key)
    }

    override fun clear() {
        toggles.clear()
    }
}
