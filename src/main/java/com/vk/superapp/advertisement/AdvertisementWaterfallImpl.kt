/*
 * Chooses which ad slot id to request for a given ad type, and temporarily skips slots that
 * returned no ad. Slot lists come from setAppSlots, else from the config that loadConfig fetches,
 * else from AdSlots.default. loadConfig also restores saved skip deadlines from AdvertisementCache
 * and stores each fetched config there. getSlot walks the chosen list past skipped slots, onNoAd
 * marks a slot skipped until a deadline and saves the map, and filterSkippedSlots drops expired
 * entries. Slots skipped during a session collect in sessionSkippedSlots until
 * getAndClearSessionSkippedSlots drains them.
 */
package com.vk.superapp.advertisement

import android.content.Context
import com.vk.superapp.api.dto.ad.AdvertisementType
import com.vk.superapp.api.dto.app.AdvertisementConfig
import com.vk.superapp.bridges.AdSlotResult
import com.vk.superapp.bridges.AdvertisementWaterfall
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.utils.WebLogger
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class AdvertisementWaterfallImpl : AdvertisementWaterfall {

    private val defaultSlots = AdSlots.default

    /**
     * Sleep durations in milliseconds that onNoAd adds to the current time. They stay 0 until
     * applyConfig runs, so a slot skipped before then gets a deadline equal to now.
     */
    private var rewardedSleepTimeout: Long = 0
    private var interstitialSleepTimeout: Long = 0
    private var appSlots: AdSlots? = null
    private var configSlots: AdSlots? = null

    /**
     * Slot ids seen as skipped or empty since the last drain. skippedSlots holds the per-type
     * deadlines, keyed by slot id.
     */
    private val sessionSkippedSlots = Collections.synchronizedSet(mutableSetOf<Int>())
    private val skippedSlots = ConcurrentHashMap<Int, SkippedSlot>()
    private var configLoaded = false

    private var advertisementCache: AdvertisementCache? = null

    override fun clearAppSlots() {
        appSlots = null
    }

    override fun clearSkippedSlots() {
        skippedSlots.clear()
        advertisementCache?.clearSkippedSlots()
    }

    /**
     * Returns null rather than an empty list when nothing was recorded.
     */
    override fun getAndClearSessionSkippedSlots(): List<Int>? = synchronized(sessionSkippedSlots) {
        sessionSkippedSlots.toList().ifEmpty { null }
    }.also { sessionSkippedSlots.clear() }

    override fun getSlot(
        adType: AdvertisementType,
        useTypeSwitch: Boolean,
        fromPreload: Boolean
    ): AdSlotResult {
        // App-provided slots take precedence over config slots, which take precedence over the
        // built-in defaults.
        val slots = appSlots ?: configSlots ?: defaultSlots
        val slotId: Int = slots.getForAdType(adType).firstOrNull {
            val skippedSlot = skippedSlots[it]
            // A slot counts as skipped whenever it has a timeout entry for this type, even an
            // expired one; only filterSkippedSlots removes expired entries. Preload lookups do not
            // add to the session set.
            val isSkipped = skippedSlot?.getTimeoutConfig(adType).also { timeoutConfig ->
                if (timeoutConfig != null && !fromPreload) sessionSkippedSlots.add(it)
            } != null
            isSkipped.not()
        }
            ?: return if (adType == AdvertisementType.REWARD && useTypeSwitch)
                getSlot(AdvertisementType.INTERSTITIAL, useTypeSwitch = false, fromPreload = fromPreload)
            else AdSlotResult.NoSlots

        return AdSlotResult.Id(id = slotId, adType = adType)
    }

    override fun loadConfig(context: Context) {
        // configLoaded becomes true only when applyConfig runs, so calls made before a config
        // arrives repeat the cache setup and the request.
        if (configLoaded) {
            return
        }

        advertisementCache = AdvertisementCache(context)
        advertisementCache?.restoreSkippedSlotsTo(skippedSlots)
        filterSkippedSlots()

        // On request failure fall back to the config saved in the cache
        superappApi.app.sendAppsGetAdvertisementConfig()
            .doOnSuccess(::cacheConfig)
            .onErrorReturn(::loadCachedConfig)
            .subscribe(::applyConfig, WebLogger::e)
    }

    private fun cacheConfig(config: AdvertisementConfig) {
        advertisementCache?.blockingSaveAdvertisementConfig(config)
    }

    private fun loadCachedConfig(e: Throwable): AdvertisementConfig? {
        return advertisementCache?.blockingGetAdvertisementConfig()
    }

    override fun filterSkippedSlots() {
        skippedSlots.forEach { (_, value) ->
            if (value.getTimeoutConfig(AdvertisementType.REWARD)?.isTimeoutEnded() != false) {
                value.rewarded = null
            }

            if (value.getTimeoutConfig(AdvertisementType.INTERSTITIAL)?.isTimeoutEnded() != false) {
                value.interstitial = null
            }
        }
        skippedSlots.filter {
            it.value.rewarded == null && it.value.interstitial == null
        }.forEach { (key, _) ->
            skippedSlots.remove(key)
        }
    }

    override fun onNoAd(adSlot: AdSlotResult.Id, fromPreload: Boolean) {
        sessionSkippedSlots.add(adSlot.id)
        // Reuses an existing entry, so a skip of one type keeps the other type's deadline.
        // Example: now 1000 and rewardedSleepTimeout 60000 give a rewarded deadline of 61000.
        val currentSlot = skippedSlots[adSlot.id] ?: SkippedSlot()
        val currentTime = System.currentTimeMillis()
        when (adSlot.adType) {
            AdvertisementType.REWARD ->
                currentSlot.rewarded = TimeoutConfig.Rewarded(currentTime + rewardedSleepTimeout)
            // Preloader ads share the interstitial deadline, matching getTimeoutConfig.
            AdvertisementType.INTERSTITIAL, AdvertisementType.PRELOADER ->
                currentSlot.interstitial =
                    TimeoutConfig.Interstitial(currentTime + interstitialSleepTimeout)
            else -> {}
        }
        skippedSlots[adSlot.id] = currentSlot
        // Every no-ad event writes the whole map to the cache, which loadConfig restores later.
        advertisementCache?.saveSkippedSlots(skippedSlots)
    }

    override fun setAppSlots(rewardedSlotIds: List<Int>, interstitialSlotIds: List<Int>) {
        appSlots = AdSlots.of(rewardedSlotIds, interstitialSlotIds)
    }

    private fun applyConfig(config: AdvertisementConfig) {
        rewardedSleepTimeout = config.rewardedSleepTimeoutMs
        interstitialSleepTimeout = config.interstitialSleepTimeoutMs
        configSlots = AdSlots.of(config.rewardedSlotIds, config.interstitialSlotIds)
        configLoaded = true
    }
}
