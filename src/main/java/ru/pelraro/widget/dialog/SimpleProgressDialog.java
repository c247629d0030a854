/*
 * show builds, configures and shows the dialog in one call and returns it, so the caller can
 * dismiss it later. The dialog spins with no progress value and the user can't cancel it.
 */
package ru.pelraro.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A waiting dialog with a message, which the user can't close. */
public class SimpleProgressDialog extends ProgressDialog {

    public SimpleProgressDialog(Context context) {
        super(context);
    }

    public static SimpleProgressDialog show(Context context, CharSequence title, CharSequence message) {
        SimpleProgressDialog dialog = new SimpleProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
