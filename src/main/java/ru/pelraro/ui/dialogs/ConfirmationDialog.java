/*
 * Builds an OK/Cancel dialog from the title and message stored by newInstance and reports the
 * pressed button through sendResult. The target gets onDialogResult rather than onActivityResult,
 * with the stored request code mapped back to a RequestCode and null data.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ru.pelraro.ui.RequestCode;

/**
 * Asks the user to confirm: OK tells the result target RESULT_OK, cancel RESULT_CANCELED, under the
 * request code it was given.
 */
public class ConfirmationDialog extends DialogFragment {

    public static ConfirmationDialog newInstance(String title, String message) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /** The target must be a {@link FolderSelectionDialog.ResultListener}. */
    public void setResultTarget(Fragment target, RequestCode requestCode) {
        // The request code's id becomes the target request code, which RequestCode.from turns back
        // into a RequestCode when the result is sent.
        setTargetFragment(target, requestCode.id());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> sendResult(Activity.RESULT_OK))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> sendResult(Activity.RESULT_CANCELED))
                .create();
    }

    private void sendResult(int resultCode) {
        Fragment target = getTargetFragment();
        // An instanceof check rather than a plain cast, so a missing target or one of another type
        // gets nothing instead of throwing.
        if (target instanceof FolderSelectionDialog.ResultListener) {
            ((FolderSelectionDialog.ResultListener) target).onDialogResult(RequestCode.from(getTargetRequestCode()), resultCode, null);
        }
    }
}
