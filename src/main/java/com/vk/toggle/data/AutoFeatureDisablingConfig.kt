/*
 * Turns a JSON string into the auto-disabling limit. It returns null when the string is malformed
 * or has no usable count.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * Config for automatic turning off problematic toggles.
 * */
data class AutoFeatureDisablingConfig(val maxCount: Int) {
    companion object {
        fun from(data: String): AutoFeatureDisablingConfig? {
            return try {
                JSONObject(data).let {
                    // A missing "max_count" reads as -1, so both absent and negative values give
                    // null, while zero is kept.
                    val maxCount = it.optInt("max_count", -1)
                    if (maxCount < 0) {
                        null
                    } else AutoFeatureDisablingConfig(maxCount)
                }
            } catch (ex: Exception) {
                L.e(ex)
                null
            }
        }
    }
}
