/*
 * Restores an activity's intent from its saved state: the constructor registers application
 * lifecycle callbacks that, when this activity is created with saved state, put the stored intent
 * back with setIntent, and saveState writes the current intent into the outgoing bundle under
 * KEY_INTENT. The callbacks remove themselves when the activity is destroyed.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps an activity's intent, as the activity has changed it (the login screens clear the login
 * extras they have used), in its saved state: when the system recreates the activity from that
 * state, the activity gets the changed intent back instead of the one it was first started with.
 * Make it before the activity's super.onCreate and call {@link #saveState(Bundle)} from
 * onSaveInstanceState.
 */
public class InstanceStateSaver {

    static final String KEY_INTENT = "instance_state_saver_intent";

    private final Activity activity;

    public InstanceStateSaver(Activity activity) {
        this.activity = activity;
        final Application application = activity.getApplication();
        // The callbacks run from within the activity's super.onCreate, which is why the saver has
        // to exist before that call.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                // Every activity of the application passes through here, so only the one given to
                // the constructor is handled.
                if (created != InstanceStateSaver.this.activity) {
                    return;
                }
                // A first start has no saved state, and a bundle saved without saveState has no
                // intent; in both cases the intent stays as the activity was started with.
                if (savedInstanceState != null) {
                    Intent intent = savedInstanceState.getParcelable(KEY_INTENT);
                    if (intent != null) {
                        created.setIntent(intent);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Unregistering when this activity is destroyed stops the application from holding
                // on to it through these callbacks.
                if (destroyed == InstanceStateSaver.this.activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(KEY_INTENT, activity.getIntent());
    }
}
