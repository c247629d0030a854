/*
 * One helper on top of the base step, used by steps that wait for a result.
 */
package ru.pelraro.pin;

import android.view.View;

import com.my.mail.R;

/**
 * A PIN step that waits for the PIN to be handled: while it does, a progress indicator shows and
 * the field takes no input.
 */
public abstract class PinProgressFragment extends BasePinFragment {

    protected void showProgress(boolean show) {
        // With no view, before it is created or after it is destroyed, the call does nothing.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.pin_progress).setVisibility(show ? View.VISIBLE : View.GONE);
            setInputEnabled(!show);
        }
    }
}
