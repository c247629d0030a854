/*
 * Shows a toast through a builder: from wraps a context, builder starts one message, withMessage
 * sets its text, and show displays it for the short toast duration.
 */
package ru.pelraro.util.reporter;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message to the user (a toast).
 */
public class MessageReporter {

    /**
     * Inner builders read this context both to turn a resource id into text and to show the toast.
     */
    private final Context context;

    private MessageReporter(Context context) {
        this.context = context;
    }

    public static MessageReporter from(Context context) {
        return new MessageReporter(context);
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private CharSequence message;

        public Builder withMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder withMessage(int messageRes) {
            return withMessage(context.getText(messageRes));
        }

        public void show() {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
