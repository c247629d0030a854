/*
 * Confirms leaving: OK finishes the hosting activity, and Cancel only closes the dialog. It sends
 * no result, so finishing the activity is its only effect.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

/**
 * Asked when the user leaves a feedback mail that is not sent: yes closes the screen and the mail
 * is dropped, no goes back to writing.
 */
public class FeedbackClosingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.feedback_closing_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requireActivity().finish())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
