/*
 * Keeps one Log per class in a concurrent map, built from the class's LogConfig or from its simple
 * name at level D. Each message method goes through write, which drops messages below the log's
 * level, adds the stack trace of any throwable and prints through android.util.Log at the level's
 * priority.
 */
package ru.pelraro.util.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A log for one class: writes through android.util.Log under the tag of the class's
 * {@link LogConfig}, only the messages at or above its configured level.
 */
public class Log {

    /**
     * Keyed by class, so every getLog call for a class after the first returns the same instance.
     */
    private static final Map<Class<?>, Log> LOGS = new ConcurrentHashMap<>();

    private final String tag;
    private final Level level;

    private Log(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    /**
     * The log of the class, configured by its {@link LogConfig}; a class without one logs under
     * its simple name at the default level.
     */
    public static Log getLog(Class<?> cls) {
        Log log = LOGS.get(cls);
        if (log == null) {
            // Relies on LogConfig's runtime retention to see the annotation.
            LogConfig config = cls.getAnnotation(LogConfig.class);
            log = config != null
                    ? new Log(config.logTag(), config.logLevel())
                    : new Log(cls.getSimpleName(), Level.D);
            LOGS.put(cls, log);
        }
        return log;
    }

    /**
     * The log tag that the named class declares in its {@link LogConfig}, or null when the class
     * is unknown or has none.
     */
    public static String getLogName(String className) {
        try {
            // Loaded without initializing: only the annotation is read.
            LogConfig config = Class.forName(className, false, Log.class.getClassLoader())
                    .getAnnotation(LogConfig.class);
            return config != null ? config.logTag() : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public void d(String message) {
        write(Level.D, message, null);
    }

    public void d(String message, Throwable tr) {
        write(Level.D, message, tr);
    }

    public void i(String message) {
        write(Level.I, message, null);
    }

    public void i(String message, Throwable tr) {
        write(Level.I, message, tr);
    }

    public void w(String message) {
        write(Level.W, message, null);
    }

    public void w(String message, Throwable tr) {
        write(Level.W, message, tr);
    }

    public void e(String message) {
        write(Level.E, message, null);
    }

    public void e(String message, Throwable tr) {
        write(Level.E, message, tr);
    }

    private void write(Level messageLevel, String message, Throwable tr) {
        if (messageLevel.compareTo(level) < 0) {
            return;
        }
        // A null message prints as "null".
        String text = String.valueOf(message);
        if (tr != null) {
            // The trace is appended after a line break within the same log entry.
            text = text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(messageLevel.getPriority(), tag, text);
    }

    @Override
    public String toString() {
        return "Log{tag=" + tag + ", level=" + level + "}";
    }
}
