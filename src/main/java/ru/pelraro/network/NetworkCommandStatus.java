/*
 * Four error statuses that any server command can return, each a CommandStatus.ERROR subtype
 * carrying an optional value of type T. The outer class is abstract and declares no members of its
 * own, so it only groups them.
 */
package ru.pelraro.network;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * The failures of a network request that every server command can end with.
 */
public abstract class NetworkCommandStatus<T> extends CommandStatus<T> {

    /** The server did not accept the account's credentials (HTTP 401). */
    public static class NO_AUTH<T> extends CommandStatus.ERROR<T> {
        /**
         * The no-argument form leaves the data to CommandStatus.ERROR's own no-argument
         * constructor; the one-argument form passes the value on unchanged, and the other three
         * statuses follow the same pattern.
         */
        public NO_AUTH() {
        }

        public NO_AUTH(T data) {
            super(data);
        }
    }

    /** The session of the account is no longer valid on the server (HTTP 403). */
    public static class BAD_SESSION<T> extends CommandStatus.ERROR<T> {
        public BAD_SESSION() {
        }

        public BAD_SESSION(T data) {
            super(data);
        }
    }

    /** The folder is protected and not unlocked for this request (HTTP 423). */
    public static class FOLDER_ACCESS_DENIED<T> extends CommandStatus.ERROR<T> {
        public FOLDER_ACCESS_DENIED() {
        }

        public FOLDER_ACCESS_DENIED(T data) {
            super(data);
        }
    }

    /** The server could not be reached; the data is the last failure. */
    public static class ERROR_RETRY_LIMIT_EXCEEDED<T> extends CommandStatus.ERROR<T> {
        public ERROR_RETRY_LIMIT_EXCEEDED() {
        }

        public ERROR_RETRY_LIMIT_EXCEEDED(T data) {
            super(data);
        }
    }
}
