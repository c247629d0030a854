package ru.pelraro.ui.fragments.mailbox;

import java.io.Serializable;

/**
 * Gives an undoable operation's texts (what was done, for the undo snackbar); undo dialogs carry it
 * in their arguments, so it is serializable.
 */
public interface UndoStringProvider extends Serializable {
}
