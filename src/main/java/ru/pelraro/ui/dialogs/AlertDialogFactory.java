/*
 * Turns a filled params builder into an AlertDialog built on the params' context in the given
 * theme; build is called on every create.
 */
package ru.pelraro.ui.dialogs;

import androidx.appcompat.app.AlertDialog;

/**
 * Makes an alert dialog in a given theme that shows the title and message of its params, with an
 * OK button that closes it.
 */
public class AlertDialogFactory {

    public AlertDialog create(int themeResId, AlertDialogParams.Builder builder) {
        AlertDialogParams params = builder.build();
        return new AlertDialog.Builder(params.getContext(), themeResId)
                .setTitle(params.getTitle())
                .setMessage(params.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
