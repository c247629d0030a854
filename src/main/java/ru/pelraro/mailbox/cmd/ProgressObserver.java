package ru.pelraro.mailbox.cmd;

/**
 * A screen that shows the progress of running operations.
 */
public interface ProgressObserver<T> extends ProgressListener<T> {
}
