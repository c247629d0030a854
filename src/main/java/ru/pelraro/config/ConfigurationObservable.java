/*
 * Holds one process-wide instance whose observer set is guarded by its own lock, because observers
 * may be added or removed on any thread while the check posted by addObserver reads the set on the
 * main thread. addObserver is the only path that calls onUpdated: once per add, and only when the
 * repository returns a non-null configuration. Nothing retries if it returns null.
 */
package ru.pelraro.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells observers that the app's {@link Configuration} is up to date. The configuration here is
 * read from the {@link ConfigurationRepository} on the spot, so an observer is told as soon as the
 * repository gives one: on the main looper, after the call that added it, and only while it is
 * still added.
 */
public class ConfigurationObservable {

    public interface Observer {
        void onUpdated();
    }

    private static ConfigurationObservable sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Adding the same observer twice keeps one entry, but each add posts its own check, so that
     * observer may be told twice.
     */
    private final Set<Observer> mObservers = new LinkedHashSet<>();

    private ConfigurationObservable(Context appContext) {
        mAppContext = appContext;
    }

    public static synchronized ConfigurationObservable getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context so the singleton does not hold on to an Activity, and
            // falls back to the given context when there is none.
            Context app = context.getApplicationContext();
            sInstance = new ConfigurationObservable(app != null ? app : context);
        }
        return sInstance;
    }

    public void addObserver(final Observer observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isObserving(observer) && ConfigurationRepository.from(mAppContext).getConfiguration() != null) {
                    observer.onUpdated();
                }
            }
        });
    }

    public void removeObserver(Observer observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    private boolean isObserving(Observer observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }
}
