package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A spinner over the screen while its content loads. Cancelling it (back) tells the target
 * fragment RESULT_OK for the target request code: the user gave up waiting.
 */
public class LoadingProgressDialog extends DialogFragment {

    private static final String EXTRA_STYLE = "extra_style";

    public static LoadingProgressDialog newInstance(int style) {
        LoadingProgressDialog dialog = new LoadingProgressDialog();
        Bundle args = new Bundle(1);
        args.putInt(EXTRA_STYLE, style);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), requireArguments().getInt(EXTRA_STYLE));
        dialog.setContentView(new ProgressBar(requireActivity()));
        return dialog;
    }

    /** Whether the dialog is up on the screen. */
    public boolean isDialogShown() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Stops the work that the dialog waits for; a dialog that runs a command stops it. */
    protected void cancelCommand() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelCommand();
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }
}
