package ru.pelraro.portal.calendar.config

/**
 * The calendar part of the portal configuration.
 */
interface CalendarConfig {

    /** Handed the calendar configuration as the portal component holds it. */
    interface PortalComponentListener
}
