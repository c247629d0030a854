/*
 * Cannot be instantiated; it only groups the Listener interface that receives picked dates.
 */
package ru.pelraro.ui.datepicker;

/**
 * Picks a date and time (for a reminder or a snooze).
 */
public final class DateTimePicker {

    private DateTimePicker() {
    }

    /** Who receives the picked date and time. */
    public interface Listener {
    }
}
