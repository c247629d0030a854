/*
 * Shows a blocking error about the device's accounts; the only way out is the reset button, which
 * calls onResetAccounts(true) on the hosting activity.
 */
package ru.pelraro.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

/**
 * Tells the user that the accounts on the device could not all be loaded, which leaves the app
 * unable to go on. The dialog cannot be dismissed: its one button asks the activity, which must
 * be a {@link Listener}, to reset the accounts and start the app again.
 */
public class ErrorInAccountsDialog extends DialogFragment {

    public interface Listener {
        void onResetAccounts(boolean relaunchApp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelling turned off, Back and touches outside the dialog do not close it.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.error_in_accounts_title)
                .setMessage(R.string.error_in_accounts_message)
                .setPositiveButton(R.string.error_in_accounts_reset, new DialogInterface.OnClickListener() {
                    // An activity that is not a Listener fails here with ClassCastException when
                    // the button is pressed; this dialog always passes true for the relaunch flag.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Listener) requireActivity()).onResetAccounts(true);
                    }
                })
                .create();
    }
}
