/*
 * Builds a message dialog: create with the activity, set the accept action, then show. The field
 * is read when the button is pressed, so an action set after show still takes effect.
 */
package ru.pelraro.ui.fragments.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.my.mail.R;

/**
 * Asks whether the user wants to write to support; on yes it runs the accept action.
 */
public class FeedbackDialog {

    private final Activity activity;
    private Runnable onAccept;

    private FeedbackDialog(Activity activity) {
        this.activity = activity;
    }

    public static FeedbackDialog create(Activity activity) {
        return new FeedbackDialog(activity);
    }

    public FeedbackDialog setOnAccept(Runnable onAccept) {
        this.onAccept = onAccept;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.feedback_dialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onAccept != null) {
                        onAccept.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
