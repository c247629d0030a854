package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A spinner over the screen while its content loads. Cancelling it (back) tells the target
 * fragment RESULT_OK for the target request code: the user gave up waiting.
 */
public class LoadingProgressDialog extends DialogFragment {

    private static final String EXTRA_STYLE = "extra_style";

    private TextView messageView;
    private ProgressBar progressBar;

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
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(requireActivity());
        messageView = new TextView(requireActivity());
        content.addView(progressBar);
        content.addView(messageView);
        dialog.setContentView(content);
        return dialog;
    }

    /** The line under the spinner that says what is loading (empty unless set). */
    public TextView getMessageView() {
        return messageView;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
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
