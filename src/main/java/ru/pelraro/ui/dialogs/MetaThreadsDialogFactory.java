package ru.pelraro.ui.dialogs;

import com.my.mail.R;

import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.logic.content.EditorFactory;

/**
 * Makes the folder picker of a move of meta threads' mails out of the given folder.
 */
public final class MetaThreadsDialogFactory {

    private MetaThreadsDialogFactory() {
    }

    public static FolderSelectionDialog newInstance(EditorFactory editorFactory, long folderId) {
        return FolderSelectionDialogFactory.newInstance(R.string.action_move_to_folder, editorFactory,
                new UndoListenerListMessagesFabric(), null, new MoveCompleteDialog.Factory(),
                GrantsChecker.checkFolder(folderId), folderId);
    }
}
