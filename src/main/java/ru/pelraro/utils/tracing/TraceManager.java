/*
 * A lazily created, synchronized singleton that does not keep the context. startTracing records
 * SystemClock.elapsedRealtime once, with -1 marking "not started", so later calls keep the first
 * time.
 */
package ru.pelraro.utils.tracing;

import android.content.Context;
import android.os.SystemClock;

/**
 * Traces the app's start: the moment the first screen began to be made. One per application.
 */
public final class TraceManager {

    private static TraceManager sInstance;

    private long startTime = -1;

    private TraceManager() {
    }

    public static synchronized TraceManager from(Context context) {
        if (sInstance == null) {
            sInstance = new TraceManager();
        }
        return sInstance;
    }

    /** Starts the trace; a trace already started keeps its start. */
    public synchronized void startTracing() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

}
