package ru.pelraro.ui.reminder;

/**
 * Sets and clears the reminder of a message.
 */
public class ReminderController {
}
