package ru.pelraro.mailbox.cmd;

/**
 * The progress listener handed to the data manager's long-running calls.
 */
public interface CommandProgress<T> extends ProgressListener<T> {
}
