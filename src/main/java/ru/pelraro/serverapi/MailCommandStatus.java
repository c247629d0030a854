/*
 * Declares the mail server's own failure statuses as static nested subclasses of
 * CommandStatus.ERROR, so code that tests for ERROR also catches them, and code that needs the
 * cause tests for the exact class. The enclosing abstract class only groups them: the nested
 * statuses do not extend it, so instanceof MailCommandStatus never matches them.
 */
package ru.pelraro.serverapi;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * The failures that mail server requests report besides the network ones.
 */
public abstract class MailCommandStatus<T> extends CommandStatus<T> {

    /** The message is no longer on the server. */
    public static class MESSAGE_NOT_EXIST<T> extends CommandStatus.ERROR<T> {
        /**
         * Each status below has the same pair of constructors: this one without data, and one that
         * hands its data on to ERROR for the status handler to read.
         */
        public MESSAGE_NOT_EXIST() {
        }

        public MESSAGE_NOT_EXIST(T data) {
            super(data);
        }
    }

    /** The ads answer could not be stored. */
    public static class ADS_POST_EXECUTE_ERROR<T> extends CommandStatus.ERROR<T> {
        public ADS_POST_EXECUTE_ERROR() {
        }

        public ADS_POST_EXECUTE_ERROR(T data) {
            super(data);
        }
    }

    /** Too many attempts; the server refuses further tries for now. */
    public static class ATTEMPTS_EXCEEDED<T> extends CommandStatus.ERROR<T> {
        public ATTEMPTS_EXCEEDED() {
        }

        public ATTEMPTS_EXCEEDED(T data) {
            super(data);
        }
    }

    /** The attachment is no longer on the server. */
    public static class ERROR_ATTACH_NOT_FOUND<T> extends CommandStatus.ERROR<T> {
        public ERROR_ATTACH_NOT_FOUND() {
        }

        public ERROR_ATTACH_NOT_FOUND(T data) {
            super(data);
        }
    }

    /** The cloud storage has no room for the files. */
    public static class ERROR_CLOUD_IS_FULL<T> extends CommandStatus.ERROR<T> {
        public ERROR_CLOUD_IS_FULL() {
        }

        public ERROR_CLOUD_IS_FULL(T data) {
            super(data);
        }
    }

    /** The folder is no longer on the server. */
    public static class ERROR_FOLDER_NOT_EXIST<T> extends CommandStatus.ERROR<T> {
        public ERROR_FOLDER_NOT_EXIST() {
        }

        public ERROR_FOLDER_NOT_EXIST(T data) {
            super(data);
        }
    }

    /** The server has no such message. */
    public static class NO_MSG<T> extends CommandStatus.ERROR<T> {
        public NO_MSG() {
        }

        public NO_MSG(T data) {
            super(data);
        }
    }

    /** The QR login token has expired or is unknown. */
    public static class QR_TOKEN_NOT_FOUND extends CommandStatus.ERROR<Object> {
        /**
         * Unlike the others this status is not generic: its data is always typed Object, so it
         * fits a CommandStatus<Object> result.
         */
        public QR_TOKEN_NOT_FOUND() {
        }

        public QR_TOKEN_NOT_FOUND(Object data) {
            super(data);
        }
    }
}
