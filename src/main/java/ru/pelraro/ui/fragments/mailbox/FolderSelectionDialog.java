package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Picks one of the account's folders (those the data manager holds, but the excluded one); the
 * target fragment gets RESULT_OK with the folder's "folder_id" and "folder_name".
 */
public class FolderSelectionDialog extends DialogFragment {

    public static FolderSelectionDialog newInstance(String account, int titleRes, long excludedFolderId) {
        FolderSelectionDialog dialog = new FolderSelectionDialog();
        Bundle args = new Bundle();
        args.putString("extra_account_name", account);
        args.putInt("title", titleRes);
        args.putLong("excluded_folder", excludedFolderId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final List<MailBoxFolder> folders = new ArrayList<>();
        try {
            for (MailBoxFolder folder : CommonDataManager.getInstance(context).getFoldersRepository()
                    .getFolders(new ContentHolder(null, context), null, false, true)) {
                if (folder.getId() != requireArguments().getLong("excluded_folder")) {
                    folders.add(folder);
                }
            }
        } catch (AccessibilityException e) {
            // No access to the account: nothing to pick from.
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName(context);
        }
        return new AlertDialog.Builder(context)
                .setTitle(requireArguments().getInt("title"))
                .setItems(names, (dialog, which) -> {
                    Fragment target = getTargetFragment();
                    if (target != null) {
                        Intent data = new Intent()
                                .putExtra("folder_id", folders.get(which).getId().longValue())
                                .putExtra("folder_name", names[which]);
                        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .create();
    }
}
