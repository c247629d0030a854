/*
 * Runs posted tasks one at a time, in posting order, on one background thread; from() fetches the
 * shared runner through Locator.
 */
package ru.pelraro.config;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.utils.Locator;

/**
 * Runs the app's configuration-dependent set-up tasks one after another on a background thread,
 * off the start of the application.
 */
public class ConfigTaskRunner {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ConfigTaskRunner from(Context context) {
        return Locator.from(context).locate(ConfigTaskRunner.class);
    }

    public void post(Runnable task) {
        // A task that throws does not stop later ones, because the single-thread executor starts a
        // new thread for them.
        mExecutor.execute(task);
    }
}
