/*
 * Defines the in-memory store of user-set toggles. ToggleManager checks it before any server value
 * when user values are wanted, and empties it in init and clearFeatures.
 */
package com.vk.toggle.internal.storage

import com.vk.toggle.FeatureManager

/**
 * Toggles that take priority over the stored server values, by key.
 */
interface PriorityFeatureStorage {
    fun set(key: String, feature: FeatureManager.Toggle)

    fun get(key: String): FeatureManager.Toggle?

    fun contains(key: String): Boolean

    fun remove(key: String)

    fun clear()
}
