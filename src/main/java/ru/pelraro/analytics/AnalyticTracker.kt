/*
 * Forwards Event objects to an EventLogger, with a radar copy for events that ask for one.
 */
package ru.pelraro.analytics

/**
 * Sends events through the EventLogger it is given by initEventLogger; events tracked before that
 * are dropped.
 */
class AnalyticTracker {

    private var eventLogger: EventLogger? = null

    fun initEventLogger(eventLogger: EventLogger) {
        this.eventLogger = eventLogger
    }

    /**
     * The event goes out under its formatted name with its general params; an event that includes
     * radar also goes to radar with its general and dynamic params.
     */
    fun track(event: Event) {
        // With no logger set, the event is dropped, not queued.
        val logger = eventLogger ?: return
        val name = event.formatName()
        logger.logEvent(name, LinkedHashMap(event.generalParams))
        if (event.isIncludeRadar()) {
            // Dynamic params are added after the general ones, so a key found in both takes the
            // dynamic value.
            logger.logRadarEvent(name, LinkedHashMap(event.generalParams).apply { putAll(event.dynamicParams) })
        }
    }
}
