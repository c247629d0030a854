/*
 * Event creation input; title and attendee set both default to empty.
 */
package ru.pelraro.calendar.api

data class CreateEventData(val title: String = "", val attendees: Set<String> = setOf())
