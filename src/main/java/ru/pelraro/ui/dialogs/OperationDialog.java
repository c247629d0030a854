package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Asks the user to confirm an operation on messages (removing, moving ...). The answer goes to
 * the target fragment's onActivityResult: RESULT_OK when confirmed, RESULT_CANCELED otherwise.
 */
public class OperationDialog extends DialogFragment {

    protected static final String ARG_TITLE = "operation_title";
    protected static final String ARG_MESSAGE = "operation_message";

    protected static Bundle createArgs(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    onConfirmed();
                    sendResult(Activity.RESULT_OK);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> sendResult(Activity.RESULT_CANCELED))
                .create();
    }

    /** Carries the confirmed operation out, before the target hears of it. */
    protected void onConfirmed() {
    }

    /** The question asked. */
    protected String getMessage() {
        return requireArguments().getString(ARG_MESSAGE);
    }

    @SuppressWarnings("deprecation")
    private void sendResult(int resultCode) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }
}
