/*
 * A confirmation dialog whose argument and result both carry the login under "EXTRA_PROFILE". Here
 * that key holds a String, while ChoosePhotoSourceDialog puts a profile under it, so receivers
 * must read it with the right type.
 */
package ru.pelraro.ui.fragments.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.my.mail.R;

import ru.pelraro.ui.dialogs.AbstractAccessDialog;

/**
 * Asks whether to end the account's sessions on the other devices; OK tells the target RESULT_OK
 * with the login in "EXTRA_PROFILE".
 */
public class TerminateSessionsDialog extends AbstractAccessDialog {

    public static TerminateSessionsDialog newInstance(String login) {
        Bundle args = new Bundle();
        args.putString("EXTRA_PROFILE", login);
        TerminateSessionsDialog dialog = new TerminateSessionsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the OK handler, so the result repeats exactly the login shown
        // in the message.
        String login = requireArguments().getString("EXTRA_PROFILE");
        // Cancel has no listener and sends no result; only OK reports back, through sendResult.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.terminate_sessions_title)
                .setMessage(getString(R.string.terminate_sessions_message, login))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        sendResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_PROFILE", login)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
