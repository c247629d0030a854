/*
 * Implementations of track add the interval since their previous call.
 */
package ru.pelraro.timespent.tracker

/** Records the time spent in a portal app up to now. */
interface TimeSpentTrackable {
    fun track()
}
