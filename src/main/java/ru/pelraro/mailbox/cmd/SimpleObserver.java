package ru.pelraro.mailbox.cmd;

/**
 * The completion observer under the name that the data manager and the registration screens use.
 */
public abstract class SimpleObserver<T> extends CompletionObserver<T> {
}
