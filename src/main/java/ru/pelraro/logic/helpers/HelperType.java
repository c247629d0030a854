/*
 * Maps each known helper to the fixed server index that HelperParams is given.
 */
package ru.pelraro.logic.helpers;

/**
 * The account helpers (server-side switches of mail features) the app changes; each has its index
 * on the server.
 */
public enum HelperType {
    THREAD_HELPER(17),
    TO_MYSELF_METATHREAD_HELPER(48);

    private final int index;

    HelperType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
