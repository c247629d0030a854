/*
 * Relays each log call to every held sink; nothing happens while the set is null.
 */
package ru.pelraro.search.common.log

object LogBroadcaster : LogSink {
    private var sinks: Set<LogSink>? = null

    override fun log(tag: String, msg: String) {
        sinks?.forEach { it.log(tag, msg) }
    }
}
