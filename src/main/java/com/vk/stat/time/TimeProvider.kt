/*
 * Source of the current time in milliseconds; DefaultTimeProvider reads the system clock.
 */
package com.vk.stat.time

interface TimeProvider {
    fun currentTimeMs(): Long
}
