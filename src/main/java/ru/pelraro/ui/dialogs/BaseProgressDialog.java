/*
 * Subclasses build their arguments with createProgressArguments and start their request in
 * startAccess. They submit its events through the holder from getAccessStateHolder, which hands
 * each one straight to the access processor. The dialog itself is only an indeterminate spinner
 * with an optional title and message.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.AccessEvent;

/**
 * A progress dialog that runs one request through the host's access handling: startAccess() is
 * called once, when the dialog is first created (a recreated one takes up its waiting event from
 * the saved state), and the request's outcome reaches the target fragment through deliverResult.
 */
public abstract class BaseProgressDialog extends AbstractAccessDialog {

    private static final String ARG_TITLE = "progress_title";
    private static final String ARG_MESSAGE = "progress_message";

    /** Title id 0 shows no title. */
    protected static Bundle createProgressArguments(int titleRes, int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        return args;
    }

    private final AccessStateHolder accessStateHolder = new AccessStateHolder();

    protected abstract void startAccess();

    protected AccessStateHolder getAccessStateHolder() {
        return accessStateHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startAccess();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getLifecycleActivity());
        Bundle args = requireArguments();
        // Bundle.getInt also gives 0 for a missing key, so arguments without these entries show
        // neither a title nor a message.
        if (args.getInt(ARG_TITLE) != 0) {
            dialog.setTitle(args.getInt(ARG_TITLE));
        }
        if (args.getInt(ARG_MESSAGE) != 0) {
            dialog.setMessage(getString(args.getInt(ARG_MESSAGE)));
        }
        // No progress amount is ever set, so the spinner keeps running until the dialog is
        // dismissed.
        dialog.setIndeterminate(true);
        return dialog;
    }

    protected void deliverResult(int resultCode) {
        deliverResult(resultCode, null);
    }

    /** The result goes to the target fragment under the target request code; none without one. */
    protected void deliverResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    /** Runs the dialog's access events through its access processor. */
    protected class AccessStateHolder {

        public void addAccessEvent(AccessEvent event) {
            getAccessProcessor().process(event);
        }
    }
}
