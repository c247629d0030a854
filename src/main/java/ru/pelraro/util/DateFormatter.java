/*
 * One shared formatter that picks DateUtils flags by how far back the timestamp lies, then lets
 * DateUtils render it in the device locale and the context's 12/24-hour setting.
 */
package ru.pelraro.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats the date of a list row: the time for today, the day and month for this year, the full
 * date for earlier years.
 */
public final class DateFormatter {

    private static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {
    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    public String format(long millis, Context context) {
        int flags;
        // isToday compares against the current day in the default time zone.
        if (DateUtils.isToday(millis)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (isThisYear(millis)) {
            // For example, an earlier day of this year shows an abbreviated month and day, with no
            // year.
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        } else {
            // Any other year, past or future, shows the numeric date with its year.
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    private static boolean isThisYear(long millis) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Both calendars use the default time zone and locale; a later time in the current year
        // also gets the short date.
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(millis);
        return now.get(java.util.Calendar.YEAR) == date.get(java.util.Calendar.YEAR);
    }
}
