/*
 * A single callback receives each finished command together with its result, passed as an untyped
 * Object.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Told about every command of a MapCommand as soon as that command has finished.
 */
public interface MapCommandListener {

    void onCommandExecuted(Command<?, ?> command, Object result);
}
