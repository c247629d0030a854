/*
 * Two counts set once in the constructor and never changed; nothing checks that loaded stays
 * within total or that either is non-negative.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * A loading progress: how many items are loaded out of the total.
 */
public class ProgressHolder {
    private final int loaded;
    private final int total;

    public ProgressHolder(int loaded, int total) {
        this.loaded = loaded;
        this.total = total;
    }

    public int getLoaded() {
        return loaded;
    }

    public int getTotal() {
        return total;
    }
}
