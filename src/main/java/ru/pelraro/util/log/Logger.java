/*
 * Writes info messages under a fixed tag. createLogger makes an independent logger whose tag
 * replaces this one's rather than extending it.
 */
package ru.pelraro.util.log;

/**
 * An injectable logger writing through android.util.Log under its tag; createLogger gives one for
 * a part of the app under that part's own tag.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public Logger createLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String message) {
        // Written at INFO priority; a null message becomes "null".
        android.util.Log.i(tag, String.valueOf(message));
    }

    /** The portal apps' name for {@link #info}. */
    public void log(String message) {
        info(message);
    }
}
