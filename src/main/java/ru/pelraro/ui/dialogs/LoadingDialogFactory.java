package ru.pelraro.ui.dialogs;

import androidx.fragment.app.DialogFragment;

/** Makes the dialog that stands over a screen while its content loads. */
public final class LoadingDialogFactory {

    private LoadingDialogFactory() {
    }

    public static DialogFragment create(int style) {
        return LoadingProgressDialog.newInstance(style);
    }
}
