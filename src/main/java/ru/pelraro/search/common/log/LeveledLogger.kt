/*
 * Declares a four-step severity scale nested in an otherwise empty interface.
 */
package ru.pelraro.search.common.log

interface LeveledLogger {

    enum class Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }
}
