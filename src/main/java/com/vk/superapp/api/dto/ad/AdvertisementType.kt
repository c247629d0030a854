/*
 * Ad kinds a mini app can request; AdSlots serves PRELOADER from the interstitial slots.
 */
package com.vk.superapp.api.dto.ad

/** The kind of ad a mini app asks for. */
enum class AdvertisementType {
    REWARD, INTERSTITIAL, PRELOADER
}
