/*
 * Static holder whose only method returns ObserveTargets.mainThread(), so every caller shares that
 * one lazily created main-thread target.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The default observe target: the main thread, where UI callbacks belong.
 */
public final class ObserveSchedulers {

    private ObserveSchedulers() {
    }

    public static ObserveTarget defaultScheduler() {
        return ObserveTargets.mainThread();
    }
}
