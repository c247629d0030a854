/*
 * newInstance puts the title in the arguments, and setRequestCode adds the request code to the
 * same bundle, so both survive a recreation of the fragment. onCreateDialog lists one row per enum
 * constant in declaration order. A tap or a cancel goes through sendResult, which answers only
 * when the hosting activity implements ActivityCallbackHost.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.utils.callbacks.ActivityCallbackHost;

/**
 * Asks what to do with an account: sign in to it again or log out of it. The choice goes to the
 * activity ({@link ActivityCallbackHost#onDialogResult}) under the dialog's request code: RESULT_OK
 * with the action in "extra_item_click_action", or RESULT_CANCELED when the dialog is cancelled.
 */
public class UpdateCredentialsDialog extends DialogFragment {

    /**
     * This key is public so the receiver can read the chosen action, a serializable enum, back out
     * of the intent.
     */
    public static final String EXTRA_ITEM_CLICK_ACTION = "extra_item_click_action";
    private static final String ARG_TITLE = "title";
    private static final String ARG_REQUEST_CODE = "request_code";

    /** What the user chose for the account. */
    public enum UpdateCredentialsActions {
        /**
         * Declaration order is the order of the rows: index 0 is SIGN_IN and index 1 is LOGOUT.
         */
        SIGN_IN(R.string.update_credentials_sign_in),
        LOGOUT(R.string.update_credentials_logout);

        private final int titleRes;

        UpdateCredentialsActions(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    public static UpdateCredentialsDialog newInstance(Context context, MailboxProfile profile) {
        Bundle args = new Bundle();
        // With no profile, the title is a generic string instead of the account's login.
        args.putString(ARG_TITLE, profile != null ? profile.getLogin() : context.getString(R.string.update_credentials_title));
        UpdateCredentialsDialog dialog = new UpdateCredentialsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Call this after newInstance, since it writes into the arguments that newInstance set.
     * Without this call, getSerializable finds no request code and the result carries null.
     */
    public void setRequestCode(RequestCode requestCode) {
        requireArguments().putSerializable(ARG_REQUEST_CODE, requestCode);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UpdateCredentialsActions[] actions = UpdateCredentialsActions.values();
        CharSequence[] items = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++) {
            items[i] = getString(actions[i].titleRes);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row's index picks the constant: tapping the second row gives
                        // which = 1 and sends LOGOUT.
                        Intent data = new Intent().putExtra(EXTRA_ITEM_CLICK_ACTION, actions[which]);
                        sendResult(Activity.RESULT_OK, data);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside the dialog reports RESULT_CANCELED with no data. A row tap
        // dismisses the dialog rather than cancelling it, so it does not come through here.
        sendResult(Activity.RESULT_CANCELED, null);
    }

    private void sendResult(int resultCode, Intent data) {
        // getActivity is null once the fragment is detached, and then, as with a host that is not
        // an ActivityCallbackHost, the result is dropped.
        if (getActivity() instanceof ActivityCallbackHost) {
            RequestCode requestCode = (RequestCode) requireArguments().getSerializable(ARG_REQUEST_CODE);
            ((ActivityCallbackHost) getActivity()).onDialogResult(requestCode, resultCode, data);
        }
    }
}
