/*
 * Has no state and cannot be instantiated; it only groups the callback for cancelling an
 * attachment's progress.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * The progress shown on an attachment while it is being saved or opened.
 */
public final class AttachProgressHolder {

    private AttachProgressHolder() {
    }

    /** The user pressed cancel on the progress of the item at {@code position}. */
    public interface CancelClickListener {
        void onCancelClicked(int position);
    }
}
