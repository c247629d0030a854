/*
 * onUndoAction hands over the command with its text and click sound; onUndoTimeout marks the end
 * of the undo window.
 */
package ru.pelraro.logic.cmd;

import ru.pelraro.util.sound.Sound;

/**
 * Told when an operation that can be undone was made (with the text and sound to show it) and
 * when the time to undo it has run out.
 */
public interface UndoListener {

    void onUndoAction(UndoCommand undoCmd, String text, Sound clickSound);

    void onUndoTimeout();
}
