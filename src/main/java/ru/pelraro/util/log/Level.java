/*
 * Orders log levels from V to E. Log compares levels by declaration order, so reordering the
 * constants changes which messages are filtered out.
 */
package ru.pelraro.util.log;

/**
 * Log levels in rising order; each maps to the android.util.Log priority it is written with.
 */
public enum Level {
    V(android.util.Log.VERBOSE),
    D(android.util.Log.DEBUG),
    I(android.util.Log.INFO),
    W(android.util.Log.WARN),
    E(android.util.Log.ERROR);

    private final int priority;

    Level(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
