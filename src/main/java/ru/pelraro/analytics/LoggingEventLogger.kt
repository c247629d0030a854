/*
 * Writes each event to the app log at info level, under the Analytics tag set by LogConfig.
 */
package ru.pelraro.analytics

import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * The EventLogger of this build, which has no tracker SDK: writes every event with its params to
 * the log, radar events marked as such.
 */
@LogConfig(logLevel = Level.I, logTag = "Analytics")
class LoggingEventLogger : EventLogger {

    override fun logEvent(name: String, params: Map<String, String>) {
        // Params print through the map's toString, so event X with one param a=1 logs "X {a=1}".
        LOG.i("$name $params")
    }

    override fun logRadarEvent(name: String, params: Map<String, String>) {
        LOG.i("radar: $name $params")
    }

    private companion object {
        val LOG: Log = Log.getLog(LoggingEventLogger::class.java)
    }
}
