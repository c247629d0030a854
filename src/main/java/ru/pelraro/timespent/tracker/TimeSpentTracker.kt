/*
 * Starts its interval when constructed; each track adds now minus since to the storage under
 * originId and restarts the interval, e.g. since 1000 and now 4500 adds 3500.
 */
package ru.pelraro.timespent.tracker

import ru.pelraro.timetracking.clock.TimeSpentClock
import ru.pelraro.timetracking.storage.TimeSpentTrackerStorage

/** Adds the time since it was made, or since its last [track], to the time spent in [originId]. */
class TimeSpentTracker(
    private val storage: TimeSpentTrackerStorage,
    private val clock: TimeSpentClock,
    private val originId: String,
) : TimeSpentTrackable {

    private var since = clock.now()

    override fun track() {
        val now = clock.now()
        storage.add(originId, now - since)
        since = now
    }
}
