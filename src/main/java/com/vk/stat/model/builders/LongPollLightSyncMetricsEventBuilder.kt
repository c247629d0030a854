/*
 * Reports the outcome of a long-poll light sync as a dev-null metrics event: setInterrupted or
 * setSucceed fills the item and report sends it, so one setter must be called before report.
 */
package com.vk.stat.model.builders

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.scheme.SchemeStat

import java.util.concurrent.TimeUnit

class LongPollLightSyncMetricsEventBuilder {
    private lateinit var devNullEvent: SchemeStat.TypeDevNullItem

    private companion object {
        /**
         * Stored in subString to tell interrupted runs from successful ones under the same noun.
         */
        const val LIGHT_SYNC_INTERRUPTED = "light_sync_interrupted"
        const val LIGHT_SYNC_SUCCEED = "light_sync_succeed"
    }

    /**
     * Caps a millisecond value at one day, 86,400,000, so it fits the Int conversion, e.g.
     * 90,000,000 becomes 86,400,000; values below the cap, negatives included, pass unchanged.
     */
    private fun Long.clampToDay(): Int {
        return coerceAtMost(TimeUnit.DAYS.toMillis(1L)).toInt()
    }

    fun report() {
        TypeDevNullEventBuilder().devNullEvent(devNullEvent).build()
    }

    fun setInterrupted(
        timeSpend: Long,
        networkType: String,
        currentLiteSyncTimeout: Long
    ): LongPollLightSyncMetricsEventBuilder {
        devNullEvent = SchemeStat.TypeDevNullItem(
            noun = DevNullEventKey.LONG_POLL_LITE_SYNC_METRICS.eventName,
            subString = LIGHT_SYNC_INTERRUPTED,
            endv = timeSpend.clampToDay(),
            key = networkType,
            endv2 = currentLiteSyncTimeout.clampToDay()
        )
        return this
    }

    fun setSucceed(
        syncTime: Long,
        networkType: String,
        currentLiteSyncTimeout: Long
    ): LongPollLightSyncMetricsEventBuilder {
        devNullEvent = SchemeStat.TypeDevNullItem(
            noun = DevNullEventKey.LONG_POLL_LITE_SYNC_METRICS.eventName,
            subString = LIGHT_SYNC_SUCCEED,
            endv = syncTime.clampToDay(),
            key = networkType,
            endv2 = currentLiteSyncTimeout.clampToDay()
        )
        return this
    }
}
