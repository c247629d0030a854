/*
 * Runs WorkRequests one at a time on a single background thread and keeps each request in a
 * name-keyed map from enqueue until its job starts. enqueue stores a request and submits it at
 * once if its constraint holds. A connectivity broadcast makes runWaiting submit every pending
 * request that can now run. So one request may be submitted more than once, and the job itself
 * removes it from the map. The worker is created by reflection and gets the application context.
 */
package ru.pelraro.march.internal.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.utils.ConnectionChecker;

/**
 * {@link WorkScheduler} that runs the work on one background thread. Work that needs the network
 * waits until the device is connected.
 */
public class ExecutorWorkScheduler implements WorkScheduler {

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** Requests queued or waiting for their constraints, by unique name. */
    private final Map<String, WorkRequest> mPending = new LinkedHashMap<>();

    @SuppressWarnings("deprecation")
    public ExecutorWorkScheduler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                runWaiting();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void enqueue(WorkRequest request) {
        synchronized (mPending) {
            // While a name is pending, the first request for it stays; a later one is dropped even
            // if its worker class or constraint differs.
            if (mPending.containsKey(request.getUniqueName())) {
                return;
            }
            mPending.put(request.getUniqueName(), request);
        }
        if (canRun(request)) {
            submit(request);
        }
    }

    private boolean canRun(WorkRequest request) {
        return request.getConstraints() != WorkRequest.Constraints.NETWORK || ConnectionChecker.isConnected(mContext);
    }

    private void runWaiting() {
        List<WorkRequest> ready = new ArrayList<>();
        synchronized (mPending) {
            for (WorkRequest request : mPending.values()) {
                if (canRun(request)) {
                    ready.add(request);
                }
            }
        }
        // Submission happens after the lock is released; a request already queued by an earlier
        // submit can be queued again here, and the identity check in submit absorbs that.
        for (WorkRequest request : ready) {
            submit(request);
        }
    }

    private void submit(final WorkRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mPending) {
                    // An identity check: a second job for the same request, or one whose name now
                    // maps to a newer request, returns without running.
                    if (mPending.get(request.getUniqueName()) != request) {
                        return;
                    }
                    mPending.remove(request.getUniqueName());
                }
                try {
                    // The worker class needs a no-argument constructor that reflection can reach;
                    // doWork's boolean result is not read.
                    request.getWorkerClass().getDeclaredConstructor().newInstance().doWork(mContext);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create worker " + request.getWorkerClass().getName(), e);
                }
            }
        });
    }
}
