/*
 * Holds four update settings read from a JSON string, with a default for each missing key; text
 * that cannot be parsed is logged and gives the all-default config.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

data class UpdateConfig(
    val isClearCache: Boolean = true,
    val isRecreate: Boolean = true,
    val isFinish: Boolean = false,
    val recreateDelay: Long = 200L
) {

    companion object {
        val DEFAULT = UpdateConfig()

        fun from(data: String): UpdateConfig {
            val json = try {
                JSONObject(data)
            } catch (e: Exception) {
                L.e(e)
                // Equal to DEFAULT, since both rely on the constructor's default values.
                return UpdateConfig()
            }

            return UpdateConfig(
                json.optBoolean("is_clear_cache", true),
                json.optBoolean("is_recreate", true),
                json.optBoolean("is_finish", false),
                json.optLong("recreate_delay", 200L)
            )
        }
    }
}
