package ru.pelraro.mailbox.cmd;

/**
 * The handle of a running upload or other long task.
 */
public interface CancelableTask extends Cancelable {
}
