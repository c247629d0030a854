/*
 * Reports how long fast login took by building a dev-null stat event tagged "fast_login", whose
 * value is the gap between the inherited finish and start timestamps and whose params are the
 * caller's info, then logging that gap.
 */
package com.vk.superapp.perf.time

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.core.utils.WebLogger

object FastLoginAccountsTime : SuperAppKitPerformanceChecker() {
    override fun saveResult(info: String) {
        TypeDevNullEventBuilder()
            .devNullEvent(
                SchemeStat.TypeDevNullItem(
                event = DevNullEventKey.SUPERAPPKIT_INIT_TIME.eventName,
                    description = "fast_login",
                    value = (timestampFinish - timestampStart).toString(),
                    params = info
                )
            ).build()
        WebLogger.d("performance: FastLogin time is ${timestampFinish - timestampStart}")
    }
}
