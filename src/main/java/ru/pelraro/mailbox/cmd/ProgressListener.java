/*
 * A single callback; the generic parameter chooses the type of the progress value.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Receives the progress that a running command reports.
 */
public interface ProgressListener<T> {

    void updateProgress(T progress);
}
