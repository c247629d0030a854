/*
 * The holder runs direct content actions; the other methods drive the cycle of rechecking and
 * retrying refused events.
 */
package ru.pelraro.logic.content;

/**
 * A screen that runs access checks (sign-in, PIN, permissions) for the content it shows.
 */
public interface AccessHost {

    AccessCallBackHolder getAccessCallBackHolder();

    /** Runs the checks again after the access state changed (for example after the PIN was entered). */
    void recheckAccess();

    /** Runs again the access events that a check refused. */
    void retryAccessCheck();

    /**
     * True while refused access events still wait.
     */
    boolean hasPendingAccess();
}
