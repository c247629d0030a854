/*
 * Formats millisecond durations as seconds with three decimals.
 */
package ru.pelraro.util;

import java.util.Locale;

/**
 * Formats a duration in milliseconds as seconds with millisecond precision, e.g. 1234 as "1.234".
 */
public class TimeFormatter {

    public String format(long millis) {
        // Locale.US keeps a dot as the decimal separator on every device; -500 gives "-0.500".
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }
}
