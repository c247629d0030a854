/*
 * Declares only the ResultListener callback, which dialogs such as ConfirmationDialog call on
 * their target with the request code mapped back to a RequestCode.
 */
package ru.pelraro.ui.dialogs;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.pelraro.ui.RequestCode;

/** The dialog in which the user picks a folder; its result goes to the {@link ResultListener}. */
public class FolderSelectionDialog extends DialogFragment {

    /** Takes the result of a dialog shown with a request code, as an activity's result. */
    public interface ResultListener {
        /**
         * Both the request code and the data may be null; ConfirmationDialog always passes null
         * data.
         */
        void onDialogResult(@Nullable RequestCode requestCode, int resultCode, @Nullable Intent data);
    }
}
