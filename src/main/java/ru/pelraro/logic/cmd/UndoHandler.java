/*
 * showUndo receives the UndoCommand to call undo on when the user takes the action.
 */
package ru.pelraro.logic.cmd;

import ru.pelraro.util.sound.Sound;

/**
 * A screen that offers to undo an operation: it shows the message with an undo action (and plays
 * the sound, if any) and hides it again.
 */
public interface UndoHandler {

    void showUndo(UndoCommand undoCommand, String message, Sound sound);

    void hideUndo();
}
