/*
 * Freezes a builder's context, title and message into an immutable value. Callers set the
 * builder's public fields directly, and build reads them once, so later assignments to the builder
 * do not reach an instance already built.
 */
package ru.pelraro.ui.dialogs;

import android.content.Context;

/**
 * What an alert dialog says: a title and a message. The caller fills the builder's fields and
 * hands it to {@link AlertDialogFactory}.
 */
public class AlertDialogParams {

    private final Context mContext;
    private final CharSequence mTitle;
    private final CharSequence mMessage;

    private AlertDialogParams(Builder builder) {
        mContext = builder.context;
        mTitle = builder.title;
        mMessage = builder.message;
    }

    public Context getContext() {
        return mContext;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public static class Builder {

        /**
         * Package-private and final: it is set once through the constructor, unlike the public
         * title and message.
         */
        final Context context;
        public CharSequence title;
        public CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialogParams build() {
            return new AlertDialogParams(this);
        }
    }
}
