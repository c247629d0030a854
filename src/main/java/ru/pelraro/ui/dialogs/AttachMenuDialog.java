/*
 * Shows an untitled list of the attach options and reports the tapped one to the parent fragment
 * manager as a fragment result. Nothing is sent when the dialog is closed without a tap.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The long-click menu of a gallery page: the chosen option's id goes back to the page as the
 * fragment result "attach_result_key" (under "option_key").
 */
public class AttachMenuDialog extends DialogFragment {

    /**
     * OPTIONS and TITLES are parallel arrays: index i of one matches index i of the other, so both
     * must change together.
     */
    private static final int[] OPTIONS = {7890, 7891, 7894};
    private static final int[] TITLES = {com.my.mail.R.string.attach_open, com.my.mail.R.string.attach_save,
            com.my.mail.R.string.attach_share};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = new CharSequence[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            items[i] = getString(TITLES[i]);
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    Bundle result = new Bundle();
                    // The tapped row's index picks the option id; for example, the second row
                    // sends OPTIONS[1].
                    result.putInt("option_key", OPTIONS[which]);
                    getParentFragmentManager().setFragmentResult("attach_result_key", result);
                })
                .create();
    }
}
