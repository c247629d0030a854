/*
 * One method returns the time in milliseconds; TimeUtils.SystemTime supplies the wall clock.
 */
package ru.pelraro.utils

/**
 * Source of the current time, so that time-dependent rules can be run against a chosen time.
 */
interface Clock {
    fun currentTimeMillis(): Long
}
