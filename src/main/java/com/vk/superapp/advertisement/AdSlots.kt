/*
 * Holds the ordered slot id lists per ad kind behind a private constructor, built only through of
 * or the empty default; getForAdType maps each AdvertisementType to one list.
 */
package com.vk.superapp.advertisement

import com.vk.superapp.api.dto.ad.AdvertisementType

/** The ad slot ids to try, in order, for rewarded and for interstitial ads. */
internal class AdSlots private constructor(
    private val rewarded: List<Int>,
    private val interstitial: List<Int>
) {
    /** A preloader is shown from the interstitial slots. */
    fun getForAdType(type: AdvertisementType): List<Int> = when (type) {
        AdvertisementType.REWARD -> rewarded
        AdvertisementType.INTERSTITIAL, AdvertisementType.PRELOADER -> interstitial
    }

    companion object {
        /** Used until the server's config or a mini app gives slots: none. */
        val default = AdSlots(emptyList(), emptyList())

        fun of(rewarded: List<Int>, interstitial: List<Int>) = AdSlots(rewarded, interstitial)
    }
}
