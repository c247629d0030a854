/*
 * Screens register and unregister observers while updates arrive from any thread. Every update is
 * posted to the main thread, even when the caller is already on it, so observers are always called
 * later and in posting order.
 */
package ru.pelraro.logic.content;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.pelraro.mailbox.cmd.ProgressObserver;

/**
 * The app's ProgressUpdater: hands every progress update to the screens registered to show it,
 * on the main thread. The application registers one instance with the Locator under both this
 * class and ProgressUpdater.
 */
public class ProgressObserverRegistry implements ProgressUpdater {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so registering or unregistering during delivery does not disturb the running
     * loop; adding the same observer twice keeps one entry.
     */
    private final Set<ProgressObserver<OperationProgress>> observers = new CopyOnWriteArraySet<>();

    public void register(ProgressObserver<OperationProgress> observer) {
        observers.add(observer);
    }

    public void unregister(ProgressObserver<OperationProgress> observer) {
        observers.remove(observer);
    }

    @Override
    public void updateProgress(ProgressUpdate update) {
        // Login and type are copied out before posting, so the posted task holds only its own
        // snapshot.
        final OperationProgress progress = new OperationProgress(update.getLogin(), update.getType());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProgressObserver<OperationProgress> observer : observers) {
                    observer.updateProgress(progress);
                }
            }
        });
    }
}
