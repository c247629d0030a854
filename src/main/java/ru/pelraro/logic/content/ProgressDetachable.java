/*
 * Progress may come from any thread: updateProgress forwards it to the main thread, and deliver
 * checks the target there. A subclass's onProgressUpdate therefore runs only on the main thread
 * and only while a target is attached.
 */
package ru.pelraro.logic.content;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

import ru.pelraro.mailbox.cmd.CommandProgress;

/**
 * Progress listener of a long command that reports to a screen (its progress target). Updates are
 * handed to onProgressUpdate on the main thread while a target is attached; after onDetach they
 * are dropped until a target is attached again. The target is never serialized.
 */
public abstract class ProgressDetachable<T, P> implements CommandProgress<P>, Detachable<T>, Serializable {

    private static final long serialVersionUID = -3320569420738004951L;

    /**
     * Volatile so that a change made on one thread is seen by another. Transient, so after
     * deserialization it is null and updates are dropped until onAttach.
     */
    private transient volatile T progressTarget;

    protected ProgressDetachable(T progressTarget) {
        this.progressTarget = progressTarget;
    }

    protected T getProgressTarget() {
        return progressTarget;
    }

    @Override
    public void onAttach(T owner) {
        progressTarget = owner;
    }

    @Override
    public void onDetach() {
        progressTarget = null;
    }

    @Override
    public void updateProgress(final P progress) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(progress);
        } else {
            // A fresh Handler is made per update. The target is checked when the post runs, so a
            // detach in between drops that update.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(progress);
                }
            });
        }
    }

    private void deliver(P progress) {
        if (progressTarget != null) {
            onProgressUpdate(progress);
        }
    }

    protected abstract void onProgressUpdate(P data);
}
