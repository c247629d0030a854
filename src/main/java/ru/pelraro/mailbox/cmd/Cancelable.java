/*
 * Declares the single cancel operation shared by all command and task handles.
 */
package ru.pelraro.mailbox.cmd;

/**
 * A handle to running work that can be cancelled.
 */
public interface Cancelable {

    void cancel();
}
