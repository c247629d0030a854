/*
 * Wraps the appcompat AlertDialog behind a small fluent builder. Each setter forwards to an
 * AlertDialog.Builder and returns the same builder for chaining, and create() builds the dialog
 * and hands it out wrapped. Callers then reach the dialog only through asDialog().
 */
package ru.pelraro.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: built by {@link AlertDialogBuilder}, shown by a dialog fragment through
 * {@link #asDialog()}.
 */
public class AlertDialogWrapper {

    private final AlertDialog dialog;

    /**
     * Package-private, so wrappers come only from AlertDialogBuilder.create().
     */
    AlertDialogWrapper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the same instance every time, typed as the platform Dialog so callers need not know
     * the appcompat class.
     */
    public Dialog asDialog() {
        return dialog;
    }

    public static class AlertDialogBuilder {

        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /**
         * The builder's themed context, which may differ from the one passed in; inflate views for
         * setView with it so they match the dialog's theme.
         */
        public Context getContext() {
            return builder.getContext();
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            builder.setView(view);
            return this;
        }

        /**
         * Each call builds a new dialog from the settings made so far.
         */
        public AlertDialogWrapper create() {
            return new AlertDialogWrapper(builder.create());
        }
    }
}
