/*
 * The constructor builds a horizontal progress dialog with the given message. The back key and
 * outside touches don't cancel it. Its negative button carries the platform's cancel label and
 * calls cancelListener.
 */
package ru.pelraro.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import ru.pelraro.view.progress.ProgressIndicator;

/** A dialog with a progress bar and the message; its cancel button calls the listener. */
public class ProgressIndicatorDialog extends ProgressDialog implements ProgressIndicator {

    public ProgressIndicatorDialog(Context context, String message, DialogInterface.OnClickListener cancelListener) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), cancelListener);
    }
}
