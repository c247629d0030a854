/*
 * Turns a JSON string into app-start settings. Any missing key falls back to the constructor
 * default. Malformed input is logged and returns DEFAULT instead of throwing.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

data class AppStartPrefConfig(
    val enabled: Boolean = false,
    val parallelRun: Boolean = false,
    val reportingTimeBorder: Int = DEFAULT_REPORT_BORDER,
    val useDedicatedScheduler: Boolean = false
) {
    companion object {
        const val DEFAULT_REPORT_BORDER = 1500

        val DEFAULT = AppStartPrefConfig()

        /**
         * Example: {"enabled":true} gives enabled=true, parallelRun=false,
         * reportingTimeBorder=1500 and useDedicatedScheduler=false.
         */
        fun from(data: String): AppStartPrefConfig {
            return try {
                JSONObject(data)
                    .let {
                        // The JSON keys are snake_case, and "report_border" fills
                        // reportingTimeBorder.
                        AppStartPrefConfig(
                            it.optBoolean("enabled", false),
                            it.optBoolean("parallel_run", false),
                            it.optInt("report_border", DEFAULT_REPORT_BORDER),
                            it.optBoolean("use_dedicated_scheduler", false)
                        )
                    }
            } catch (exception: Exception) {
                L.e(exception)
                DEFAULT
            }
        }
    }
}
