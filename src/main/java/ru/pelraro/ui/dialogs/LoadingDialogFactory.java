package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ru.pelraro.uikit.dialog.MessageDialog;

/**
 * Makes the dialog that stands over a screen while its content loads; as a dialog itself it shows
 * the message of its arguments.
 */
public class LoadingDialogFactory extends DialogFragment {

    private static final String EXTRA_MESSAGE = "extra_message";

    public static DialogFragment create(int style) {
        return LoadingProgressDialog.newInstance(style);
    }

    public static Bundle createMessageArguments(String message) {
        Bundle args = new Bundle(1);
        args.putString(EXTRA_MESSAGE, message);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(requireArguments());
    }

    protected MessageDialog createDialog(Bundle args) {
        MessageDialog dialog = new MessageDialog(requireActivity());
        dialog.setMessage(args.getString(EXTRA_MESSAGE));
        return dialog;
    }
}
