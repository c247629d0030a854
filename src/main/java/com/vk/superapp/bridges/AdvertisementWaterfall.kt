/*
 * Declares the ad slot picker. setAppSlots supplies a mini app's rewarded and interstitial slot
 * ids, and getSlot returns a slot for an ad type or NoSlots. onNoAd reports a slot that gave no
 * ad, so later picks can skip it.
 */
package com.vk.superapp.bridges

import android.content.Context
import com.vk.superapp.api.dto.ad.AdvertisementType

/** Picks the ad slot that a mini app's ad is asked from, skipping slots that lately had no ad. */
interface AdvertisementWaterfall {
    fun clearAppSlots()

    fun clearSkippedSlots()

    /** The slots skipped in this session since the last call; null when none. */
    fun getAndClearSessionSkippedSlots(): List<Int>?

    fun getSlot(adType: AdvertisementType, useTypeSwitch: Boolean, fromPreload: Boolean): AdSlotResult

    fun loadConfig(context: Context)

    fun filterSkippedSlots()

    fun onNoAd(adSlot: AdSlotResult.Id, fromPreload: Boolean)

    fun setAppSlots(rewardedSlotIds: List<Int>, interstitialSlotIds: List<Int>)
}

/** A slot to ask for an ad of [AdSlotResult.Id.adType], or none left. */
sealed class AdSlotResult {
    object NoSlots : AdSlotResult()

    data class Id(val id: Int, val adType: AdvertisementType) : AdSlotResult()
}
