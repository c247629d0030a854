/*
 * Collects the existing folder names when the dialog is made, checks the trimmed input against
 * them when OK is pressed, and only then sends a CreateFolderEvent through the target fragment's
 * access processor. The event calls the data manager's createFolder with itself as the listener.
 * Its call handler either reports RESULT_OK with an empty Intent under the request code, or shows
 * an error toast. The target must be an AccessProcessorOwner; otherwise the input is dropped
 * without any check or message.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.access.AccessProcessorOwner;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;

/**
 * Asks the new folder's name and has the server create it in the account. A name that is empty or
 * that one of the folders already has is refused. The fragment that showed the dialog gets
 * RESULT_OK once the server holds the folder.
 */
public class CreateFolderDialog extends TextInputDialog {

    public static CreateFolderDialog newInstance(String accountName, List<MailBoxFolder> existFolders) {
        CreateFolderDialog dialog = new CreateFolderDialog();
        Bundle args = createArgs(R.string.folder_create, R.string.folder_name_hint);
        args.putString("account_name", accountName);
        args.putStringArrayList("exist_folder_names", folderNames(existFolders));
        dialog.setArguments(args);
        return dialog;
    }

    /** The names of the folders, to check a new name against. */
    public static ArrayList<String> folderNames(List<MailBoxFolder> folders) {
        ArrayList<String> names = new ArrayList<>();
        for (MailBoxFolder folder : folders) {
            names.add(folder.getName());
        }
        return names;
    }

    /** Shows why a name cannot be a folder's (empty, or a folder has it) and returns false then. */
    public static boolean checkFolderName(Context context, String name, List<String> existNames) {
        // List.contains compares exactly and case-sensitively, so "Work" and "work" count as
        // different names; a null list skips the duplicate check.
        int error = name.isEmpty() ? R.string.folder_name_empty
                : existNames != null && existNames.contains(name) ? R.string.folder_name_exists : 0;
        if (error != 0) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }
        return error == 0;
    }

    @Override
    protected void onOkInput() {
        // Trimming first means an input of only spaces counts as empty: for example, "  " becomes
        // "" and is refused.
        String name = getInputText().getText().toString().trim();
        Fragment target = getTargetFragment();
        if (target instanceof AccessProcessorOwner
                && checkFolderName(requireContext(), name, getArguments().getStringArrayList("exist_folder_names"))) {
            MailBoxFolder folder = new MailBoxFolder(name, 0);
            // The account comes from the arguments, so the folder is created in the account named
            // at newInstance.
            folder.setAccountName(getArguments().getString("account_name"));
            ((AccessProcessorOwner) target).getAccessProcessor()
                    .process(new CreateFolderEvent(target, getTargetRequestCode(), folder));
        }
    }

    private static class CreateFolderEvent extends FragmentAccessEvent<Fragment, DataManager.CreateFolderListener> {

        private static final long serialVersionUID = -2630962315790311264L;

        /**
         * The request code is copied into the event so the success callback can report under it
         * without going back to the dialog.
         */
        private final int requestCode;
        private final MailBoxFolder folder;

        CreateFolderEvent(Fragment target, int requestCode, MailBoxFolder folder) {
            super(target);
            this.requestCode = requestCode;
            this.folder = folder;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            ((DataManager) getDataManagerOrThrow()).createFolder(contentHolder, folder, this);
        }

        @Override
        protected DataManager.CreateFolderListener getCallHandler(final Fragment target) {
            return new DataManager.CreateFolderListener() {
                @Override
                public void onSuccess() {
                    target.onActivityResult(requestCode, Activity.RESULT_OK, new Intent());
                }

                @Override
                public void onError(String message) {
                    // The server's message is not shown; every failure gets the same generic
                    // toast.
                    Toast.makeText(target.requireContext(), R.string.folder_edit_error, Toast.LENGTH_LONG).show();
                }
            };
        }
    }
}
