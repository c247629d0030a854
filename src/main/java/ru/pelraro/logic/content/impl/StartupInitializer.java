/*
 * Holds the application so that init can run the start-up work later; init executes a
 * SendStoredAnalyticsCommand on the located arbitration actor.
 */
package ru.pelraro.logic.content.impl;

import android.app.Application;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.util.analytics.storage.SendStoredAnalyticsCommand;
import ru.pelraro.utils.Locator;

/**
 * The start-up work that waits until the data manager has loaded the accounts: the analytics
 * events stored while they could not be sent (an earlier run, no account yet) go out now.
 */
class StartupInitializer {

    private final Application application;

    private StartupInitializer(Application application) {
        this.application = application;
    }

    /**
     * Static factory around the private constructor; each call makes a new initializer.
     */
    static StartupInitializer from(Application application) {
        return new StartupInitializer(application);
    }

    void init() {
        new SendStoredAnalyticsCommand(application).execute(Locator.locate(application, ArbitrationActor.class));
    }
}
