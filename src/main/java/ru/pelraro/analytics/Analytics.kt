/*
 * Holds only the Type enum nested in it.
 */
package ru.pelraro.analytics

/**
 * Kinds of analytics events; an event's name is sent with its kind appended (see Event.formatName).
 */
interface Analytics {
    enum class Type {
        ACTION,
        EVENT
    }
}
