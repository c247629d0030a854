/*
 * Writes a NotificationTag as its name and reads a string back after trimming it: " sport " gives
 * the tag of "sport", and "   " gives null.
 */
package ru.pelraro.util.push

import ru.pelraro.portal.app.adapter.notifications.tags.NotificationTag

/**
 * Turns notification tags into the strings the pusher uses and back.
 */
object TagsConverter {

    fun convertToString(tag: NotificationTag): String = tag.name

    /**
     * The tag of the string, or null for a blank one.
     */
    fun convertFromString(str: String): NotificationTag? = str.trim().takeIf(String::isNotEmpty)?.let(::NotificationTag)
}
