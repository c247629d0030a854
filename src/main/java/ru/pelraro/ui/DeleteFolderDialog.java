/*
 * Confirms a folder's deletion: newInstance stores the folder in the arguments, onCreateDialog
 * builds the question from the folder's name, and OK sends a DeleteEvent through the target
 * fragment's access processor; the event has the data manager delete the folder, and
 * FolderEditEvent carries the outcome back to the target.
 */
package ru.pelraro.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.access.AccessProcessorOwner;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.ui.dialogs.AbstractAccessDialog;

/** Asks to confirm a folder's deletion; OK has the server delete it. */
public class DeleteFolderDialog extends AbstractAccessDialog {

    public static DeleteFolderDialog newInstance(MailBoxFolder folder) {
        DeleteFolderDialog dialog = new DeleteFolderDialog();
        Bundle args = new Bundle();
        // Kept in the arguments, the folder is there again when the dialog is recreated.
        args.putSerializable("folder", folder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MailBoxFolder folder = (MailBoxFolder) requireArguments().getSerializable("folder");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.folder_delete)
                .setMessage(getString(R.string.folder_delete_question, folder.getName()))
                .setPositiveButton(R.string.ok, (dialog, which) -> deleteFolder(folder))
                .setNegativeButton(com.vk.qr.R.string.cancel, null)
                .create();
    }

    private void deleteFolder(MailBoxFolder folder) {
        Fragment target = getTargetFragment();
        // If there is no target, or the target is not an AccessProcessorOwner, OK does nothing
        // beyond closing the dialog.
        if (target instanceof AccessProcessorOwner) {
            ((AccessProcessorOwner) target).getAccessProcessor()
                    .process(new DeleteEvent(target, getTargetRequestCode(), folder));
        }
    }

    private static class DeleteEvent extends FolderEditEvent {

        private static final long serialVersionUID = -1967425386214470382L;

        DeleteEvent(Fragment target, int requestCode, MailBoxFolder folder) {
            super(target, requestCode, folder);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // Runs once the processor grants access; the event itself goes to the data manager
            // along with the folder.
            getDataManagerOrThrow().deleteFolder(contentHolder, getFolder(), this);
        }
    }
}
