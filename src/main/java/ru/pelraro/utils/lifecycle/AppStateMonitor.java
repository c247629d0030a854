/*
 * Registers itself with the application in its constructor and counts the activities that are
 * started but not yet stopped. The step from 0 to 1 fires onForeground and the step from 1 to 0
 * fires onBackground, each with the activity that caused it; the other lifecycle callbacks do
 * nothing. Listeners live in a CopyOnWriteArrayList, so adding or removing one during a
 * notification does not disturb the loop in progress.
 */
package ru.pelraro.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities and tells its listeners when the app comes to the foreground
 * (the first activity starts) and when it goes to the background (the last one stops).
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private final List<StateListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedActivities;

    public AppStateMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count: starting A from 0 fires, while starting B as
        // A runs (count 1) does not.
        if (mStartedActivities++ == 0) {
            for (StateListener listener : mListeners) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start.
        if (mStartedActivities > 0 && --mStartedActivities == 0) {
            for (StateListener listener : mListeners) {
                listener.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
