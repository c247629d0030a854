/*
 * Declares the two sinks an event can go to.
 */
package ru.pelraro.analytics

/**
 * Sends analytics events to the trackers. logRadarEvent is for events marked to go to radar as
 * well; their params include the dynamic ones, which the trackers of logEvent don't get.
 */
interface EventLogger {

    fun logEvent(name: String, params: Map<String, String>)

    /**
     * AnalyticTracker calls this after logEvent, and only for events whose isIncludeRadar is true.
     */
    fun logRadarEvent(name: String, params: Map<String, String>)
}
