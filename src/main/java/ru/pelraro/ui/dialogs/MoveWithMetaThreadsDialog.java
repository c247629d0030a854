/*
 * Confirmation dialog for moving messages together with their meta threads. Its title is a fixed
 * resource, while the text the caller passes as title is stored under "extra_message" and shown as
 * the message. Choosing the move opens a folder selection dialog built from the same editor
 * factory and folder id.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.ui.RequestCode;

public class MoveWithMetaThreadsDialog extends BaseActionDialog {

    public static MoveWithMetaThreadsDialog newInstance(String title, EditorFactory editorFactory, long currentFolderId) {
        MoveWithMetaThreadsDialog dialog = new MoveWithMetaThreadsDialog();
        dialog.setArguments(createArguments(title, editorFactory, currentFolderId));
        return dialog;
    }

    private static Bundle createArguments(String title, EditorFactory editorFactory, long currentFolderId) {
        Bundle bundle = BaseActionDialog.argumentsBuilder().setTitle(R.string.mapp_move_dialog_title)
                .setFolderId(currentFolderId)
                .setEditorFactory(editorFactory).build();
        bundle.putString("extra_message", title);
        return bundle;
    }

    @Override
    protected String getMessage() {
        Bundle arguments = getArguments();
        return arguments.getString("extra_message");
    }

    @Override
    protected void moveWithMetaThreads() {
        FolderSelectionDialog folderSelectionDialog = MetaThreadsDialogFactory.newInstance(getEditorFactory(), getFolderId());
        // The target fragment is passed on, so the folder choice comes back to the fragment that
        // opened this dialog, under the MOVE_WITH_META_THREADS request code.
        folderSelectionDialog.setTargetFragment(getTargetFragment(), RequestCode.MOVE_WITH_META_THREADS.id());
        // commitAllowingStateLoss lets the add go through even when the fragment manager has
        // already saved its state.
        getFragmentManager().beginTransaction().add(folderSelectionDialog, "MoveWithMetaThreadsComplete").commitAllowingStateLoss();
    }

    private long getFolderId() {
        return getArguments().getLong("folder_id");
    }

    @Override
    public boolean isOptionEnabled() {
        // The base dialog's extra option is always reported as disabled here.
        return false;
    }

}
