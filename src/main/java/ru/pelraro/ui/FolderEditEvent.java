/*
 * Base for folder rename and delete events: it keeps the folder and the request code, and
 * getCallHandler turns the server's answer into a call to the target fragment's onActivityResult
 * or an error toast. Subclasses only say what access does.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;

/**
 * A folder's rename or deletion, asked by a folder dialog for the fragment that showed it: the
 * answer reaches that fragment as the dialog's result once the dialog has closed (RESULT_OK; 101
 * with the folder in "extra_folder" when the server no longer holds it).
 */
public abstract class FolderEditEvent extends FragmentAccessEvent<Fragment, MailContentService.FolderEditListener> {

    private static final long serialVersionUID = 4215734069273905113L;

    private final MailBoxFolder folder;
    /**
     * Passed back with each result so the target can tell which request answered.
     */
    private final int requestCode;

    protected FolderEditEvent(Fragment target, int requestCode, MailBoxFolder folder) {
        super(target);
        this.requestCode = requestCode;
        this.folder = folder;
    }

    protected MailBoxFolder getFolder() {
        return folder;
    }

    @Override
    protected MailContentService.FolderEditListener getCallHandler(final Fragment target) {
        return new MailContentService.FolderEditListener() {
            @Override
            public void onSuccess() {
                // Called directly on the target fragment, not through the activity, so the
                // activity never sees this result.
                target.onActivityResult(requestCode, Activity.RESULT_OK, new Intent());
            }

            @Override
            public void onFolderNotExist(String errorMessage) {
                Toast.makeText(target.requireContext(), R.string.folder_not_exist, Toast.LENGTH_LONG).show();
                target.onActivityResult(requestCode, 101, new Intent().putExtra("extra_folder", folder));
            }

            @Override
            public void onError(String errorMessage) {
                // An error only shows a toast; the target gets no result for it.
                Toast.makeText(target.requireContext(), R.string.folder_edit_error, Toast.LENGTH_LONG).show();
            }
        };
    }
}
