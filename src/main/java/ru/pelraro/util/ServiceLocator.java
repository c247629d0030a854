/*
 * One process-wide instance, made lazily on first request, hands out local job ids from 1 upward
 * with no repeats within the process. The counter lives in memory and starts over with each
 * process.
 */
package ru.pelraro.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The application's services that commands ask for by context: the ids of the local jobs (a
 * local change made for a later server request), a new one each time.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    private final AtomicLong jobIds = new AtomicLong();

    /**
     * The context is not read, so every caller gets the same instance. Synchronizing makes the
     * first creation happen once even when threads race.
     */
    public static synchronized ServiceLocator from(Context context) {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public long getJobId() {
        // Atomic, so concurrent callers never get the same id: the first call gives 1 and the next
        // gives 2.
        return jobIds.incrementAndGet();
    }
}
