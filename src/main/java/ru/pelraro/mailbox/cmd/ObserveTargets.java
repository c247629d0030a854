/*
 * Supplies the two ObserveTarget implementations as shared singletons. The immediate target is
 * built eagerly and runs each runnable inline, on the caller's thread. The main-thread target is
 * built on first request and wraps one Handler on the main looper, so a runnable posted from any
 * thread waits behind the main thread's other messages.
 */
package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

/**
 * The observe targets: the main thread, or the thread that completes the command.
 */
public final class ObserveTargets {

    private static final ObserveTarget IMMEDIATE = new ObserveTarget() {
        @Override
        public void dispatch(Runnable runnable) {
            runnable.run();
        }
    };

    private static ObserveTarget sMainThread;

    private ObserveTargets() {
    }

    /**
     * Posts every observer call to the main looper.
     */
    public static synchronized ObserveTarget mainThread() {
        // Because the method is synchronized, the Handler and target are created once even when
        // several threads ask at the same moment.
        if (sMainThread == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            sMainThread = new ObserveTarget() {
                @Override
                public void dispatch(Runnable runnable) {
                    handler.post(runnable);
                }
            };
        }
        return sMainThread;
    }

    /**
     * Calls observers right away on the thread that completes the command.
     */
    public static ObserveTarget immediate() {
        return IMMEDIATE;
    }
}
