package ru.pelraro.mailbox.cmd;

/**
 * The handle of a command whose result is still to come.
 */
public interface CommandFuture extends CancellableCommand {
}
