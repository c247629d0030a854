package ru.pelraro.mailbox.cmd;

/**
 * The handle of a running command that a dialog can cancel.
 */
public interface CancellableCommand extends Cancelable {
}
