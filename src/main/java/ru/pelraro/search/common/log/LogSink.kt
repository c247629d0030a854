/*
 * Each message comes with a tag; where it goes is up to the implementation.
 */
package ru.pelraro.search.common.log

/**
 * Receives the search module's log messages.
 */
interface LogSink {
    fun log(tag: String, msg: String)
}
