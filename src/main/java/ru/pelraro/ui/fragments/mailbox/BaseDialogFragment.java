/*
 * Returns getActivity under another name, so it is null whenever the dialog is not attached to an
 * activity.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog of the mailbox's screens; it knows the activity that it is shown over.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
