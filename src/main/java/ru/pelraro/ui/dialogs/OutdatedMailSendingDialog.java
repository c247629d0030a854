/*
 * Asks the user what to do with queued mail sendings that have waited too long. The message
 * combines the count passed to newInstance with a day count derived from the configured timeout.
 * The positive button resends and the negative discards through SendMailService, and each then
 * dismisses the dialog and reports its choice to analytics. The dialog cannot be cancelled, so one
 * of the two buttons closes it.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.my.mail.R;

import java.util.concurrent.TimeUnit;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.logic.sendmessage.SendMailService;
import ru.pelraro.uikit.dialog.AlertDialogWrapper;

public class OutdatedMailSendingDialog extends AbstractAccessDialog {

    private String buildMessage() {
        int outdatedMailsCount = getOutdatedMailsCount();
        int outdatedDays = getOutdatedDays();
        // Each plural is both chosen and filled in by its own number; the two parts are joined
        // with a space and end with a period.
        return getResources().getQuantityString(R.plurals.outdated_mail_sendings, outdatedMailsCount, outdatedMailsCount)
                + " " + getResources().getQuantityString(R.plurals.outdated_days, outdatedDays, outdatedDays) + ".";
    }

    private int getOutdatedDays() {
        // Converts the configured timeout from seconds to whole days, dropping any remainder:
        // 172800 gives 2, 200000 also gives 2, and anything under 86400 gives 0.
        return (int) TimeUnit.SECONDS.toDays(ConfigLocator.from(getContext()).getConfiguration().getOutdatedSendingTimeoutSeconds());
    }

    private int getOutdatedMailsCount() {
        // If the key is missing, getInt returns 0 and the plural for zero is used.
        return getArguments().getInt("extra_outdated_mails_count");
    }

    public static OutdatedMailSendingDialog newInstance(int outdatedMailsCount) {
        OutdatedMailSendingDialog outdatedMailSendingDialog = new OutdatedMailSendingDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("extra_outdated_mails_count", outdatedMailsCount);
        outdatedMailSendingDialog.setArguments(arguments);

        return outdatedMailSendingDialog;
    }

    private void deleteOutdatedMails() {
        SendMailService.discardOutdatedMails(getContext());
        dismiss();
        MailAppDependencies.analytics(getContext()).outdateSendingConfirmationAction("discard");
    }

    private void sendOutdatedMails() {
        SendMailService.resendOutdatedMails(getContext());
        dismiss();
        MailAppDependencies.analytics(getContext()).outdateSendingConfirmationAction("send");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialogWrapper.AlertDialogBuilder(getContext())
                .setTitle(R.string.outdated_mail_sending)
                .setMessage(buildMessage())
                .setPositiveButton(R.string.send_outdated, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        sendOutdatedMails();
                    }
                })
                .setNegativeButton(R.string.delete_outdated, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        deleteOutdatedMails();
                    }
                })
                .create()
                .asDialog();
    }
}
