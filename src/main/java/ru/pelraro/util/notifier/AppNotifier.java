/*
 * Chains a toast: from keeps the application context, message starts a Message, text reads the
 * resource, info sets the short duration, and show makes and shows the toast.
 */
package ru.pelraro.util.notifier;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows short messages to the user: {@code AppNotifier.from(context).message().text(res).info().show()}.
 */
public class AppNotifier {

    private final Context context;

    private AppNotifier(Context context) {
        // Keeps the application context so that a stored notifier holds no activity.
        this.context = context.getApplicationContext();
    }

    public static AppNotifier from(Context context) {
        return new AppNotifier(context);
    }

    public Message message() {
        return new Message();
    }

    public final class Message {

        private CharSequence text;
        private int duration = Toast.LENGTH_SHORT;

        private Message() {
        }

        public Message text(@StringRes int textRes) {
            // getText keeps any styling that the resource text has.
            text = context.getText(textRes);
            return this;
        }

        public Message info() {
            duration = Toast.LENGTH_SHORT;
            return this;
        }

        public void show() {
            Toast.makeText(context, text, duration).show();
        }
    }
}
