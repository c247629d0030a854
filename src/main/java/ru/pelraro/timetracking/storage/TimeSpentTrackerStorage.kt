/*
 * Adds each interval to the stored total by reading and then writing, e.g. 2000 stored plus 500
 * saves 2500; an origin not stored yet starts from 0.
 */
package ru.pelraro.timetracking.storage

import android.content.Context

/** The time spent in each portal app (milliseconds, by the app's id), kept in preferences. */
class TimeSpentTrackerStorage(context: Context) {

    private val prefs = context.getSharedPreferences("time_spent", Context.MODE_PRIVATE)

    fun add(originId: String, millis: Long) {
        prefs.edit().putLong(originId, prefs.getLong(originId, 0L) + millis).apply()
    }
}
