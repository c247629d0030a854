package ru.pelraro.ui.calendar;

/**
 * Adds the events a message carries to the calendar.
 */
public class CalendarController {
}
