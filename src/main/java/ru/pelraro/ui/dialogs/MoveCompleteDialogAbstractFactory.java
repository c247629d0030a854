package ru.pelraro.ui.dialogs;

import java.io.Serializable;

import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;

/**
 * Makes the dialog that moves the mails of an edit into a folder and offers to undo the move.
 */
public interface MoveCompleteDialogAbstractFactory extends Serializable {

    UndoDialogFragment createMoveCompleteDialog(EditorFactory editorFactory, UndoStringProvider undoStringProvider,
                                                UndoPreparedListener undoListener, long destinationFolderId);
}
