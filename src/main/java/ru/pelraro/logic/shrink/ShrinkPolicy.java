/*
 * Decides what a database shrink removes. The fixed map of dated tables is narrowed to the tables
 * given to the policy. getThreshold turns the clock and the keep period from Settings into a
 * cutoff time in milliseconds. Callers pair each returned table and date column with that cutoff.
 */
package ru.pelraro.logic.shrink;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.utils.Clock;

/**
 * Which rows of the mail database a shrink removes: the rows of the dated mail tables (messages
 * and thread representations) whose date is older than the keep period.
 */
public class ShrinkPolicy {

    /**
     * LinkedHashMap keeps insertion order, so messages always come before thread representations.
     */
    private static final Map<Class<?>, String> DATE_COLUMNS = new LinkedHashMap<>();

    static {
        DATE_COLUMNS.put(MailMessage.class, MailMessage.COL_DATE);
        DATE_COLUMNS.put(MailThreadRepresentation.class, MailThreadRepresentation.COL_DATE);
    }

    private final List<Class<?>> tables;
    private final Settings settings;
    private final Context context;

    public ShrinkPolicy(List<Class<?>> tables, Settings settings, Context context) {
        this.tables = tables;
        this.settings = settings;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The date column of each table of the database that is shrunk by date.
     */
    public Map<Class<?>, String> getShrinkableTables() {
        Map<Class<?>, String> result = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, String> entry : DATE_COLUMNS.entrySet()) {
            // A dated table that is not in the given list is left out, so the result can be empty.
            // A table without a known date column is never included.
            if (tables.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Rows dated before this time (ms) are removed.
     */
    public long getThreshold() {
        // Example: a clock at 1,000,000,000 ms and a keep of 86,400,000 ms (one day) give a cutoff
        // of 913,600,000. A keep of zero gives the current time itself.
        return settings.getClock().currentTimeMillis() - settings.getKeepMillis();
    }

    /**
     * Both values are read on every getThreshold call, so the cutoff moves forward with the clock.
     */
    public static class Settings {
        private final Clock clock;
        private final long keepMillis;

        public Settings(Clock clock, long keepMillis) {
            this.clock = clock;
            this.keepMillis = keepMillis;
        }

        public Clock getClock() {
            return clock;
        }

        public long getKeepMillis() {
            return keepMillis;
        }
    }
}
