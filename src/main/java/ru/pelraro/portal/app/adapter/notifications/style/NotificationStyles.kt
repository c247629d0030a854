/*
 * Hands out one shared default style whose colour is null.
 */
package ru.pelraro.portal.app.adapter.notifications.style

/** The notification styles the portal offers its apps. */
object NotificationStyles {
    private val DEFAULT = NotificationStyle(null)

    @JvmStatic
    fun defaultStyle(): NotificationStyle = DEFAULT
}
