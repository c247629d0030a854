/*
 * Each constant carries a flag that isCommandError returns, and only ERROR and
 * ERROR_RETRY_LIMIT_EXCEEDED are true.
 */
package ru.pelraro.logic.content;

/**
 * Why loading or refreshing a list of mail headers ended without new data. Command errors are the
 * ones a failed server command produced: the user may retry them.
 */
public enum HeaderEventError {
    /** The command gave no result at all. */
    NULL(false),
    /** The server command failed. */
    ERROR(true),
    /** The command failed and was retried as often as allowed. */
    ERROR_RETRY_LIMIT_EXCEEDED(true),
    /** The server has nothing newer than the cache. */
    NOT_MODIFIED(false),
    /**
     * Cancelled and unexecuted loads are not command errors, so isCommandError is false for them.
     */
    CANCELED(false),
    NOT_EXECUTED(false),
    /** The IMAP account is still being activated on the server. */
    IMAP_ACTIVATION_NOT_READY(false),
    /**
     * A refused folder access is not a command error either, so this flag does not mark it for a
     * retry.
     */
    FOLDER_ACCESS_DENIED(false);

    private final boolean commandError;

    HeaderEventError(boolean commandError) {
        this.commandError = commandError;
    }

    public boolean isCommandError() {
        return commandError;
    }
}
