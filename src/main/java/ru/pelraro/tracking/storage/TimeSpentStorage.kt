/*
 * add is synchronized, so concurrent adds for one origin both count; an origin not seen yet starts
 * from 0.
 */
package ru.pelraro.tracking.storage

/**
 * The time spent (milliseconds) by origin, held in memory: each storage starts empty.
 */
class TimeSpentStorage {

    private val spent = HashMap<String, Long>()

    @Synchronized
    fun add(originId: String, millis: Long) {
        spent[originId] = (spent[originId] ?: 0L) + millis
    }
}
