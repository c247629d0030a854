/*
 * Duration clock: elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
 */
package com.vk.superapp.perf.time

import android.os.SystemClock

object PerformanceUtils {
    /** Monotonic milliseconds since boot; differences between two calls give the elapsed time. */
    fun time(): Long = SystemClock.elapsedRealtime()
}
