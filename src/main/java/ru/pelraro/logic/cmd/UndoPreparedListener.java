package ru.pelraro.logic.cmd;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Receives the operations that can be undone once they are prepared; undo dialogs carry it in
 * their arguments, so it is serializable.
 */
public interface UndoPreparedListener extends Serializable {

    /** The operation, made for the given fragment (the dialog's target), can now be undone. */
    void onUndoPrepared(Fragment target, UndoCommand undoCommand);
}
