/*
 * Builds a list dialog whose title id comes from the arguments made by createArgs and whose rows
 * come from the subclass's getItems. A tap goes straight to the target fragment's onActivityResult
 * with the stored request code. If setResultTarget was not called before the tap, the choice is
 * dropped.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ru.pelraro.ui.RequestCode;

/**
 * Offers a list of actions under a title; the chosen one goes to the result target as RESULT_OK
 * with the subclass's result for it.
 */
public abstract class ActionsDialog extends DialogFragment {

    protected static Bundle createArgs(int titleResId) {
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        return args;
    }

    /**
     * Stores the request code's id as the target request code, which the click handler passes back
     * unchanged.
     */
    public void setResultTarget(Fragment target, RequestCode requestCode) {
        setTargetFragment(target, requestCode.id());
    }

    /**
     * Row order must match the positions getResult receives, because the tapped row's index is
     * passed to it as is.
     */
    protected abstract CharSequence[] getItems();

    /** The result that tells the target which action was chosen. */
    protected abstract Intent getResult(int position);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getInt("title"))
                .setItems(getItems(), (dialog, which) -> {
                    Fragment target = getTargetFragment();
                    if (target != null) {
                        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getResult(which));
                    }
                })
                .create();
    }
}
