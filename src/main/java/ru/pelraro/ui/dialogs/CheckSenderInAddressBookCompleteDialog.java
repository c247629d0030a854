/*
 * Reuses the move-complete dialog with the spam folder id fixed as the destination, so all move,
 * undo and progress handling is the parent's.
 */
package ru.pelraro.ui.dialogs;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;

/**
 * Progress dialog that marks the mails of an edit as spam: it moves them into the spam folder,
 * with the undo listener's snackbar to move them back.
 */
public class CheckSenderInAddressBookCompleteDialog extends MoveCompleteDialog {

    public static CheckSenderInAddressBookCompleteDialog newInstance(EditorFactory editorFactory,
            UndoStringProvider undoStringProvider, UndoPreparedListener undoListener) {
        CheckSenderInAddressBookCompleteDialog dialog = new CheckSenderInAddressBookCompleteDialog();
        // The caller's undo listener and strings pass through unchanged; only the destination is
        // fixed.
        dialog.setArguments(createMoveArgs(editorFactory, undoStringProvider, undoListener, MailBoxFolder.ID_SPAM));
        return dialog;
    }
}
