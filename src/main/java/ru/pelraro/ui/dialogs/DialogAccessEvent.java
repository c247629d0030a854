/*
 * Binds an access event to a progress dialog, so that cancelling the event dismisses the dialog,
 * even after state was saved, and the cancel returns true.
 */
package ru.pelraro.ui.dialogs;

import ru.pelraro.logic.content.FragmentAccessEvent;

/**
 * The access event of a progress dialog: the user's turning down what a refusal asked for (sign
 * in, PIN) closes the dialog that waits for the request.
 */
public abstract class DialogAccessEvent<T extends BaseProgressDialog, H> extends FragmentAccessEvent<T, H> {

    private static final long serialVersionUID = -5036370466924447761L;

    protected DialogAccessEvent(T owner) {
        super(owner);
    }

    @Override
    public boolean onCancelled() {
        T dialog = getOwner();
        // A null owner is skipped; true is returned either way.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        return true;
    }
}
