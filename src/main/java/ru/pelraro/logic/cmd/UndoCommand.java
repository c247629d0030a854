/*
 * An implementation holds the operation's pending state until either undo or flush is called.
 */
package ru.pelraro.logic.cmd;

/**
 * An operation on mail that the user may still take back for a while (the undo snackbar):
 * undo() reverts it, flush() makes it final once the time to undo is over.
 */
public interface UndoCommand {

    void undo();

    void flush();
}
