/*
 * Maps an ad type to a slot's deadline, with preloader sharing the interstitial one.
 */
package com.vk.superapp.advertisement

import com.vk.superapp.api.dto.ad.AdvertisementType

internal fun SkippedSlot.getTimeoutConfig(type: AdvertisementType): TimeoutConfig? {
    return when (type) {
        AdvertisementType.REWARD -> rewarded
        AdvertisementType.INTERSTITIAL, AdvertisementType.PRELOADER -> interstitial
    }
}
