package ru.pelraro.ui.dialogs;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import com.my.mail.R;

import ru.pelraro.MailApplication;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.cmd.UndoCommand;
import ru.pelraro.logic.cmd.UndoHandler;
import ru.pelraro.logic.cmd.UndoPreparedListener;

/**
 * The undo listeners of operations started from the mail list: each shows the list's undo
 * snackbar, naming the folder the mails went into.
 */
public class UndoListenerListMessagesFabric implements UndoListenerFabric, Serializable {

    private static final long serialVersionUID = -2964427186315580127L;

    /** The listener of a move into the given folder. */
    public UndoPreparedListener getForFolder(long folderId) {
        return new FolderUndoListener(folderId);
    }

    /** The listener of taking mails out of spam: they go back into the inbox. */
    public UndoPreparedListener getNotSpamListener() {
        return new FolderUndoListener(MailBoxFolder.ID_INBOX);
    }

    private static class FolderUndoListener implements UndoPreparedListener {

        private static final long serialVersionUID = 6318250214496075871L;

        private final long folderId;

        FolderUndoListener(long folderId) {
            this.folderId = folderId;
        }

        @Override
        public void onUndoPrepared(Fragment target, UndoCommand undoCommand) {
            if (target instanceof UndoHandler && target.isAdded()) {
                ((UndoHandler) target).showUndo(undoCommand, target.getString(R.string.mail_moved_undo, folderName(target)), null);
            }
        }

        private String folderName(Fragment target) {
            MailApplication application = (MailApplication) target.requireContext().getApplicationContext();
            for (MailBoxFolder folder : application.getDataManager().getCache().getFolderCache().getFolders()) {
                if (folder.getId() == folderId) {
                    return folder.getName(target.requireContext());
                }
            }
            return "";
        }
    }
}
