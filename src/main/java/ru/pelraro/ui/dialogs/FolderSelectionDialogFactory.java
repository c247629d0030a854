/*
 * Packs everything a move needs into the arguments of a MoveFolderDialog: the editor factory, the
 * undo pieces, the optional move dialog factory and the move right, plus the excluded folder ids
 * through BaseFoldersDialog.createArguments. When the dialog is created, it fills in the title
 * string and the active profile's login before the parent's onCreate runs. A pick dismisses the
 * picker and, if moving is allowed, opens the move-complete dialog for the picked folder. That
 * dialog gets the picker's own target and request code, so its result goes straight to the
 * fragment that opened the picker.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.MailApplication;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.MailFolder;
import ru.pelraro.ui.fragments.mailbox.MailboxFoldersDialog;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;

/**
 * Makes the folder picker of a move: the mails of the edit go into the folder picked, through the
 * move dialog of the given factory, which goes to the picker's target under its request code.
 */
public final class FolderSelectionDialogFactory {

    private FolderSelectionDialogFactory() {
    }

    /**
     * @param moveGranted whether the user may move mails out of the folder they are in; without
     *                    the right a pick moves nothing and the target gets RESULT_CANCELED
     * @param excludedFolderIds the folders not offered
     */
    public static MailboxFoldersDialog newInstance(int titleRes, EditorFactory editorFactory,
            UndoListenerListMessagesFabric undoListenerFabric, UndoStringProvider undoStringProvider,
            MoveCompleteDialogAbstractFactory moveDialogFactory, boolean moveGranted, long... excludedFolderIds) {
        MoveFolderDialog dialog = new MoveFolderDialog();
        // The title is left null here and filled from title_res in onCreate, where a context is
        // available to resolve it.
        Bundle args = BaseFoldersDialog.createArguments(0, null, excludedFolderIds);
        args.putInt("title_res", titleRes);
        args.putSerializable("editor_factory", editorFactory);
        args.putSerializable("undo_listener_fabric", undoListenerFabric);
        args.putSerializable("undo_messages_provider", undoStringProvider);
        args.putSerializable("move_dialog_factory", moveDialogFactory);
        args.putBoolean("move_granted", moveGranted);
        dialog.setArguments(args);
        return dialog;
    }

    /** Picks a folder of the active account and moves the edit's mails into it. */
    public static class MoveFolderDialog extends MailboxFoldersDialog {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            // This is done before super.onCreate, so the parent's creation already finds both keys
            // in the arguments.
            args.putString("title", getString(args.getInt("title_res")));
            args.putString("extra_account_name", ((MailApplication) requireContext().getApplicationContext())
                    .getDataManager().getProfileSession().getProfile().getLogin());
            super.onCreate(savedInstanceState);
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void onFolderSelected(MailFolder folder) {
            Bundle args = requireArguments();
            // Dismissed with state loss allowed, so a pick that arrives after state was saved
            // still closes the picker.
            dismissAllowingStateLoss();
            if (!args.getBoolean("move_granted")) {
                sendResult(Activity.RESULT_CANCELED, null);
                return;
            }
            UndoListenerListMessagesFabric fabric = (UndoListenerListMessagesFabric) args.getSerializable("undo_listener_fabric");
            MoveCompleteDialogAbstractFactory factory = (MoveCompleteDialogAbstractFactory) args.getSerializable("move_dialog_factory");
            // Without a factory in the arguments, the plain MoveCompleteDialog.Factory is used;
            // without an undo fabric, the move dialog gets a null undo listener.
            UndoDialogFragment moveDialog = (factory != null ? factory : new MoveCompleteDialog.Factory()).createMoveCompleteDialog(
                    (EditorFactory) args.getSerializable("editor_factory"),
                    (UndoStringProvider) args.getSerializable("undo_messages_provider"),
                    fabric != null ? fabric.getForFolder(folder.getId()) : null,
                    folder.getId());
            // The picker's target and request code are handed on, so the move dialog reports to
            // the fragment that opened the picker.
            moveDialog.setTargetFragment(getTargetFragment(), getTargetRequestCode());
            getParentFragmentManager().beginTransaction().add(moveDialog, "MoveComplete").commitAllowingStateLoss();
        }
    }
}
