package ru.pelraro.mailbox.cmd;

/**
 * The handle that a data-manager call returns for the request it started.
 */
public interface CommandRequest extends Cancelable {
}
