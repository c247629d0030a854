/*
 * Holds the period granularities that step counts are read in, from a year down to an hour.
 */
package com.vk.superapp.vkrun.counter

/** The steps counter over Google Fit. */
object StepCounterHelper {

    /** The periods that steps are counted by. */
    enum class StepsReadFormat {
        YEAR, MONTH, WEEK, DAY, HOUR
    }
}
