/*
 * Delegates to ObserveTargets.mainThread() and offers only that target.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The observe targets under the name that UI code uses.
 */
public final class ExecutionSchedulers {

    private ExecutionSchedulers() {
    }

    public static ObserveTarget mainThread() {
        return ObserveTargets.mainThread();
    }
}
