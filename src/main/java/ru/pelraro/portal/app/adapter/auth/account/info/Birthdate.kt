/*
 * Describes a birthdate as day, month and an optional year; Month converts between its constants
 * and 1-based month numbers.
 */
package ru.pelraro.portal.app.adapter.auth.account.info

data class Birthdate(
    val day: Int,
    val month: Month,
    val year: Int?
) {
    enum class Month {
        JANUARY,
        FEBRUARY,
        MARCH,
        APRIL,
        MAY,
        JUNE,
        JULY,
        AUGUST,
        SEPTEMBER,
        OCTOBER,
        NOVEMBER,
        DECEMBER;

        /**
         * Follows declaration order, so JANUARY is 1 and DECEMBER is 12.
         */
        val value: Int = ordinal + 1

        companion object {
            @JvmStatic
            fun of(value: Int): Month? {
                values().forEach {
                    if (it.value == value) return it
                }
                return null
            }
        }
    }
}
