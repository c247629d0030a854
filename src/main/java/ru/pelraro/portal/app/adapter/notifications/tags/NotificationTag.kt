package ru.pelraro.portal.app.adapter.notifications.tags

/**
 * A kind of notification an app sends (the tag the pusher marks its pushes with); an app's
 * notifications can be enabled per tag.
 */
data class NotificationTag(val name: String)
