/*
 * Uses the same interval logic as TimeSpentTracker, but with a clock of its own and the in-memory
 * TimeSpentStorage. Example: created at 0, tracked at 200 and at 700, it adds 200 and then 500.
 */
package ru.pelraro.timespent.tracker

import ru.pelraro.config.Configuration
import ru.pelraro.timetracking.clock.TimeSpentClock
import ru.pelraro.tracking.storage.TimeSpentStorage

/**
 * Adds the time since it was made, or since its last [track], to the time spent in [originId],
 * under the time-spent settings [config].
 */
class TimeSpentTrackerImpl(
    private val config: Configuration.TimeSpentConfig,
    private val storage: TimeSpentStorage,
    private val originId: String,
) : TimeSpentTrackable {

    private val clock = TimeSpentClock()
    private var since = clock.now()

    override fun track() {
        val now = clock.now()
        storage.add(originId, now - since)
        since = now
    }
}
