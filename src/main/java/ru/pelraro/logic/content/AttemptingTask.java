/*
 * Runs a body and lets the body schedule its own reruns with growing delays on a Handler.
 * Executor.execute cancels the previous task, creates a new one and runs its first attempt at once
 * on the calling thread. Later runs go through retry(), which posts the one shared runnable. That
 * runnable calls attempt(), which counts the run and invokes the body unless the task was
 * cancelled.
 */
package ru.pelraro.logic.content;

import android.os.Handler;
import android.os.Looper;

/**
 * One run of a load that may have to be tried again, e.g. while the server is still activating an
 * IMAP account. retry() runs the same body again after a pause that grows with every attempt, up
 * to MAX_ATTEMPTS runs; a cancelled task never runs again.
 */
public class AttemptingTask {

    /**
     * attempts counts every run, including the first, so retry() does nothing once five runs have
     * happened.
     */
    static final int MAX_ATTEMPTS = 5;
    static final long RETRY_DELAY_MS = 2000L;

    public interface Body {
        void run(AttemptingTask task);
    }

    private final Handler handler;
    private final Body body;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            attempt();
        }
    };
    private int attempts;
    private boolean cancelled;

    AttemptingTask(Handler handler, Body body) {
        this.handler = handler;
        this.body = body;
    }

    private void attempt() {
        if (!cancelled) {
            attempts++;
            body.run(this);
        }
    }

    public void retry() {
        if (!cancelled && attempts < MAX_ATTEMPTS) {
            // The delay is RETRY_DELAY_MS times the runs so far: 2000 ms after the first run and
            // 8000 ms after the fourth. attempt() increments the counter before calling the body,
            // so a retry() made from the body never gets a zero delay.
            handler.postDelayed(runnable, RETRY_DELAY_MS * attempts);
        }
    }

    void cancel() {
        cancelled = true;
        // Removing the shared runnable drops a pending retry, and the flag makes any later retry()
        // or already-posted run do nothing.
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs one task at a time on the main thread: a new execute cancels the task started before.
     */
    public static class Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private AttemptingTask current;

        public void execute(Body body) {
            // Cancelling first means the older task's pending retry can never run the older body
            // after the new one has started.
            cancel();
            current = new AttemptingTask(handler, body);
            current.attempt();
        }

        public void cancel() {
            if (current != null) {
                current.cancel();
                current = null;
            }
        }
    }
}
