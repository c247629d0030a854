/*
 * Collects Cancelable tasks in an insertion-ordered set guarded by the instance lock. stopAll
 * cancels them in the order they were added.
 */
package ru.pelraro.util;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.pelraro.mailbox.cmd.Cancelable;

/**
 * Holds the app's running background tasks, so that they can all be stopped at once (when the
 * last account leaves) or forgotten.
 */
public class BackgroundTaskManager {

    /**
     * A set, so a task added twice is held and cancelled once.
     */
    private final Set<Cancelable> tasks = new LinkedHashSet<>();

    public synchronized void add(Cancelable task) {
        tasks.add(task);
    }

    /**
     * Cancels every task and forgets them.
     */
    public void stopAll() {
        Cancelable[] running;
        synchronized (this) {
            // Takes a snapshot and empties the set under the lock, then cancels outside it. A slow
            // cancel() then holds no lock, and tasks added after the snapshot are kept.
            running = tasks.toArray(new Cancelable[0]);
            tasks.clear();
        }
        for (Cancelable task : running) {
            task.cancel();
        }
    }

    /**
     * Forgets the tasks without stopping them.
     */
    public synchronized void clear() {
        tasks.clear();
    }
}
