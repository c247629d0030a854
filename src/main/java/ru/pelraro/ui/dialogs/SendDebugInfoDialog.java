/*
 * Loading dialog shown while debug information is collected. It holds an optional cancelable
 * command and cancels it when the dialog is cancelled; touching outside the dialog is turned off
 * as a way to cancel.
 */
package ru.pelraro.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.uikit.dialog.MessageDialog;

public class SendDebugInfoDialog extends LoadingDialogFactory {
    private Cancelable command;

    public static SendDebugInfoDialog newInstance(Context context) {
        SendDebugInfoDialog instance = new SendDebugInfoDialog();
        instance.setArguments(LoadingDialogFactory.createMessageArguments(context.getString(R.string.send_mail_collecting_debug_info)));
        return instance;
    }

    @Override
    protected MessageDialog createDialog(Bundle args) {
        MessageDialog dialog = super.createDialog(args);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setCommand(Cancelable command) {
        this.command = command;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Without a command set, cancelling the dialog cancels nothing.
        if (command != null) {
            command.cancel();
        }
    }
}
