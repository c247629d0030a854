/*
 * Wraps an optional data value in a status whose class is the outcome; callers branch on the class
 * and read getData(). A status made without data has hasData() false.
 */
package ru.pelraro.mailbox.cmd;

/**
 * The outcome of a command together with its data. The nested classes are the outcomes that all
 * commands share; server and network outcomes extend them (MailCommandStatus, NetworkCommandStatus).
 */
public abstract class CommandStatus<T> {

    private final T data;

    protected CommandStatus() {
        this(null);
    }

    protected CommandStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    @Override
    public String toString() {
        // Prints the class name, then the data in parentheses when there is any: new OK<>(5)
        // prints OK(5), and new ERROR<>() prints ERROR.
        return getClass().getSimpleName() + (data == null ? "" : "(" + data + ")");
    }

    public static class OK<T> extends CommandStatus<T> {
        public OK() {
        }

        public OK(T data) {
            super(data);
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {
        public ERROR() {
        }

        public ERROR(T data) {
            super(data);
        }
    }

    /**
     * An error that the server reported with an HTTP status code; the code is the data.
     */
    public static class ERROR_WITH_STATUS_CODE<T> extends ERROR<T> {
        /**
         * Extends ERROR, so a check for ERROR also matches this status.
         */
        public ERROR_WITH_STATUS_CODE(T data) {
            super(data);
        }
    }

    public static class NOT_EXECUTED<T> extends CommandStatus<T> {
        public NOT_EXECUTED() {
        }

        public NOT_EXECUTED(T data) {
            super(data);
        }
    }
}
