package com.vk.superapp.advertisement

/** The timeouts of an ad slot that had no ad, one per ad kind; null where none runs. */
internal class SkippedSlot(
    var rewarded: TimeoutConfig? = null,
    var interstitial: TimeoutConfig? = null
)
