/*
 * Values round-trip by constant name, so renaming a constant changes stored and sent values.
 */
package ru.pelraro.util.push

/**
 * The apps whose notifications the pusher server sends; stored and sent by the enum constant's
 * name.
 */
enum class PusherApplicationType {
    MARUSIA,
    CALENDAR,
    TODO,
    PULSE,
    CLOUD,
    ADDRESS_BOOK,
    MAIL,
    MORE;

    fun convertToString(): String = name

    companion object {
        /**
         * The type stored under the string, or null for an unknown one.
         */
        fun convertFromString(str: String): PusherApplicationType? = values().firstOrNull { it.name == str }
    }
}
