/*
 * Reports the SuperAppKit initialization duration as a dev-null stat event tagged
 * "initialization". The value is the finish timestamp minus the start timestamp, the params carry
 * the caller's info, and the same gap is then written to the debug log.
 */
package com.vk.superapp.perf.time

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.core.utils.WebLogger

object SuperAppKitInitTime : SuperAppKitPerformanceChecker() {
    override fun saveResult(info: String) {
        TypeDevNullEventBuilder()
            .devNullEvent(
                SchemeStat.TypeDevNullItem(
                    event = DevNullEventKey.SUPERAPPKIT_INIT_TIME.eventName,
                    description = "initialization",
                    value = (timestampFinish - timestampStart).toString(),
                    params = info
                )
            ).build()

        WebLogger.d("performance: Start time is ${timestampFinish - timestampStart}")
    }
}
