/*
 * Color theme choices, each paired with a lowercase string value.
 */
package ru.pelraro.calendar.api.presenter

enum class Theme(
    val theme: String) {
    DARK("dark"), LIGHT("light"), AUTO("auto")
}
