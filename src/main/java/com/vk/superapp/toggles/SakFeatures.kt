/*
 * Exposes the SAK toggle keys as a feature set. Each enum entry asks the ToggleManager of the most
 * recently built SakFeatures whether it is enabled, and before any instance exists every check
 * returns false.
 */
package com.vk.superapp.toggles

import com.vk.toggle.FeatureManager
import com.vk.toggle.garbage.FeatureSet
import com.vk.toggle.internal.ToggleManager

class SakFeatures(manager: ToggleManager) : FeatureSet {
    override val keys: List<String> = Type.values().map { it.key }

    enum class Type(override val key: String) : FeatureManager.FeatureType {
        FEATURE_TEST_TOGGLE("test_sak_toggle");

        override fun hasFeatureEnabled(): Boolean = toggleManager?.isFeatureEnabled(this) ?: false
    }

    companion object {
        private var toggleManager: ToggleManager? = null
    }

    init {
        toggleManager = manager
    }
}
