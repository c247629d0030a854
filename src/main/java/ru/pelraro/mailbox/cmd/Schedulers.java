/*
 * Delegates to ObserveTargets.mainThread(), so it returns the same shared main-thread target.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The observe targets under the name that UI code uses.
 */
public final class Schedulers {

    private Schedulers() {
    }

    public static ObserveTarget mainThread() {
        return ObserveTargets.mainThread();
    }
}
