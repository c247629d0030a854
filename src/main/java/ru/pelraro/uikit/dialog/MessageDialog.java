/*
 * A platform AlertDialog with no additions; its message is set through AlertDialog's own setters.
 */
package ru.pelraro.uikit.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A dialog that shows one message. */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context) {
        super(context);
    }
}
