/*
 * Callers pass a null result to close the picker empty; FilePickerDelegate uses the callback to
 * open another screen after the picker has closed.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Intent;

/**
 * The picker's end: it hands its result (or none) to the screen that opened it and closes; the
 * callback runs once it is gone.
 */
public interface PickerResultView {

    interface DismissCallback {
        void onDismissed();
    }

    void finishWithResult(Intent result, DismissCallback callback);
}
