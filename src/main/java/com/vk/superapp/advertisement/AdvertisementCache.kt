/*
 * Persists two things in one private preferences file: the server's AdvertisementConfig as its
 * toJson text, and the skipped slots' timeout end times. The config is written with commit, which
 * blocks until the write is done, while skipped slots use apply and are written in the background.
 * restoreSkippedSlotsTo reads the saved JSON back into a map the caller owns.
 */
package com.vk.superapp.advertisement

import android.content.Context
import com.vk.superapp.api.dto.app.AdvertisementConfig
import org.json.JSONObject

/** Keeps the last ad config and the skipped slots' timeouts in the app's preferences, across runs. */
internal class AdvertisementCache(context: Context) {

    private val prefs = context.getSharedPreferences("superapp_advertisement", Context.MODE_PRIVATE)

    fun blockingSaveAdvertisementConfig(config: AdvertisementConfig) {
        prefs.edit().putString(KEY_CONFIG, config.toJson().toString()).commit()
    }

    /**
     * Gives null when nothing was saved; a stored string that is not valid JSON makes JSONObject
     * throw.
     */
    fun blockingGetAdvertisementConfig(): AdvertisementConfig? =
        prefs.getString(KEY_CONFIG, null)?.let { AdvertisementConfig.parse(JSONObject(it)) }

    /** Each slot as {"rewarded": end time, "interstitial": end time}, by its id. */
    fun saveSkippedSlots(slots: Map<Int, SkippedSlot>) {
        val json = JSONObject()
        slots.forEach { (id, slot) ->
            json.put(id.toString(), JSONObject().apply {
                slot.rewarded?.let { put("rewarded", it.endTime) }
                slot.interstitial?.let { put("interstitial", it.endTime) }
            })
        }
        prefs.edit().putString(KEY_SKIPPED, json.toString()).apply()
    }

    /**
     * With nothing saved, the map is left unchanged; otherwise entries with the same id are
     * overwritten. For example, {"5":{"rewarded":1000}} gives slot 5 a Rewarded timeout ending at
     * 1000 and no interstitial timeout.
     */
    fun restoreSkippedSlotsTo(slots: MutableMap<Int, SkippedSlot>) {
        val json = JSONObject(prefs.getString(KEY_SKIPPED, null) ?: return)
        json.keys().forEach { key ->
            val slot = json.getJSONObject(key)
            slots[key.toInt()] = SkippedSlot(
                if (slot.has("rewarded")) TimeoutConfig.Rewarded(slot.getLong("rewarded")) else null,
                if (slot.has("interstitial")) TimeoutConfig.Interstitial(slot.getLong("interstitial")) else null
            )
        }
    }

    fun clearSkippedSlots() {
        prefs.edit().remove(KEY_SKIPPED).apply()
    }

    private companion object {
        const val KEY_CONFIG = "config"
        const val KEY_SKIPPED = "skipped_slots"
    }
}
