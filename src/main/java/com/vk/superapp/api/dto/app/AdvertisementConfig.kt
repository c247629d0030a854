/*
 * Server ad settings with a JSON round trip: toJson writes the same four keys that parse reads,
 * which lets AdvertisementCache store and restore the config.
 */
package com.vk.superapp.api.dto.app

import org.json.JSONObject

/** The ad slots of mini apps and how long a slot without an ad is skipped (ms), as the server sets them. */
data class AdvertisementConfig(
    val rewardedSlotIds: List<Int>,
    val interstitialSlotIds: List<Int>,
    val rewardedSleepTimeoutMs: Long,
    val interstitialSleepTimeoutMs: Long
) {
    fun toJson(): JSONObject = JSONObject()
        .put("rewarded_slot_ids", org.json.JSONArray(rewardedSlotIds))
        .put("interstitial_slot_ids", org.json.JSONArray(interstitialSlotIds))
        .put("rewarded_sleep_timeout", rewardedSleepTimeoutMs)
        .put("interstitial_sleep_timeout", interstitialSleepTimeoutMs)

    companion object {
        // Missing keys take defaults instead of failing: an absent id array gives an empty list
        // and an absent timeout gives 0, so {} parses to a config with no slots and zero timeouts.
        fun parse(json: JSONObject): AdvertisementConfig {
            fun ids(key: String): List<Int> {
                val array = json.optJSONArray(key) ?: return emptyList()
                return List(array.length()) { array.getInt(it) }
            }
            return AdvertisementConfig(
                ids("rewarded_slot_ids"), ids("interstitial_slot_ids"),
                json.optLong("rewarded_sleep_timeout"), json.optLong("interstitial_sleep_timeout")
            )
        }
    }
}
