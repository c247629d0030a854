/*
 * A slot's skip window for one ad kind; isTimeoutEnded becomes true once the wall clock reaches
 * endTime, inclusive.
 */
package com.vk.superapp.advertisement

/** A slot is skipped until [endTime] (epoch milliseconds). */
internal sealed class TimeoutConfig(val endTime: Long) {

    fun isTimeoutEnded(): Boolean = System.currentTimeMillis() >= endTime

    class Rewarded(endTime: Long) : TimeoutConfig(endTime)

    class Interstitial(endTime: Long) : TimeoutConfig(endTime)
}
