/*
 * Works in local time: startCalendar clears the time of day and steps back to the period's first
 * day; end adds one period to that start and subtracts a millisecond.
 */
package com.vk.superapp.core.utils

import java.util.Calendar

/** Calendar periods in the device's time zone: each starts at its first millisecond and ends one millisecond before the next starts. */
object TimeUtils {

    fun getStartOfDay(time: Long): Long = start(time, Calendar.DAY_OF_MONTH)

    fun getEndOfDay(time: Long): Long = end(time, Calendar.DAY_OF_MONTH)

    /** The week starts on the locale's first day of the week. */
    fun getStartOfWeek(time: Long): Long = start(time, Calendar.WEEK_OF_YEAR)

    fun getEndOfWeek(time: Long): Long = end(time, Calendar.WEEK_OF_YEAR)

    fun getStartOfMonth(time: Long): Long = start(time, Calendar.MONTH)

    fun getEndOfMonth(time: Long): Long = end(time, Calendar.MONTH)

    fun getStartOfYear(time: Long): Long = start(time, Calendar.YEAR)

    fun getEndOfYear(time: Long): Long = end(time, Calendar.YEAR)

    private fun startCalendar(time: Long, period: Int): Calendar = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        when (period) {
            Calendar.WEEK_OF_YEAR -> {
                // Wednesday (4) with Monday first (2): (4-2+7)%7 = 2 days back; Sunday (1):
                // (1-2+7)%7 = 6, the +7 keeping it non-negative.
                val daysIntoWeek = (get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
                add(Calendar.DAY_OF_MONTH, -daysIntoWeek)
            }
            Calendar.MONTH -> set(Calendar.DAY_OF_MONTH, 1)
            Calendar.YEAR -> set(Calendar.DAY_OF_YEAR, 1)
        }
    }

    private fun start(time: Long, period: Int): Long = startCalendar(time, period).timeInMillis

    /**
     * Mid-month, the start is the 1st at 00:00:00.000 and one month on is the next 1st, so minus 1
     * ms gives the last day at 23:59:59.999.
     */
    private fun end(time: Long, period: Int): Long =
        startCalendar(time, period).apply { add(period, 1) }.timeInMillis - 1
}
