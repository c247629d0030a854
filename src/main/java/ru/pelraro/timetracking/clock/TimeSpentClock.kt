/*
 * Reads elapsedRealtime: milliseconds since boot, counting sleep and unaffected by changes to the
 * wall clock.
 */
package ru.pelraro.timetracking.clock

import android.os.SystemClock

/** The clock that the time spent is measured with. */
class TimeSpentClock {
    fun now(): Long = SystemClock.elapsedRealtime()
}
