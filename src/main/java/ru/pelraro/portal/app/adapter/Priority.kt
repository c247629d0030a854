/*
 * Declared from LOW to HIGH, so compareTo and ordinal rank HIGH above NORMAL above LOW.
 */
package ru.pelraro.portal.app.adapter

/** How much a portal app's tab matters next to the others. */
enum class Priority {
    LOW,
    NORMAL,
    HIGH
}
