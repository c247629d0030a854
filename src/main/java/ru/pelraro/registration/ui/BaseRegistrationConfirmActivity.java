/*
 * Keeps at most one progress dialog per screen. Both showProgress forms close the current dialog
 * before making their own, and dismissProgress clears the field so later calls do nothing.
 */
package ru.pelraro.registration.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A registration screen that shows the progress of its requests: a waiting dialog, or one with a
 * bar (the part of an upload that is sent) and a cancel button.
 */
public class BaseRegistrationConfirmActivity extends AppCompatActivity {

    private ProgressDialog progress;

    public void showProgress(String message) {
        dismissProgress();
        // Indeterminate and not cancelable, so the back key leaves the dialog open until
        // dismissProgress.
        progress = ProgressDialog.show(this, null, message, true, false);
    }

    public void showProgress(String title, String message, String cancel, DialogInterface.OnClickListener onCancel) {
        dismissProgress();
        progress = new ProgressDialog(this);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Only the negative button, whose click goes to onCancel, lets the user end the wait.
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, onCancel);
        progress.show();
    }

    /** The bar of the dialog with a bar: the part sent, in percent. */
    public void updateProgress(long sent, long total) {
        // A total of zero or less is ignored, which also keeps the division from failing; 512 of
        // 2048 bytes shows 25.
        if (progress != null && total > 0) {
            progress.setProgress((int) (sent * 100 / total));
        }
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
