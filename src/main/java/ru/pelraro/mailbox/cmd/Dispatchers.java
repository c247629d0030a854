/*
 * Pure delegation to ObserveTargets; the two methods add no behaviour of their own.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The observe targets under the name that the data manager uses.
 */
public final class Dispatchers {

    private Dispatchers() {
    }

    public static ObserveTarget mainThread() {
        return ObserveTargets.mainThread();
    }

    public static ObserveTarget immediate() {
        return ObserveTargets.immediate();
    }
}
