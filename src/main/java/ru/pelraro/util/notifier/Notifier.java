/*
 * Builds Notification values that show a toast with a text and a short or long duration.
 * NotificationBuilder takes only resource text and never marks an error, while Builder also takes
 * plain text and error(). Notification.show runs on the main thread: directly when already there,
 * otherwise posted through a main-looper Handler.
 */
package ru.pelraro.util.notifier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows short in-app notifications (toasts) from any thread; error notifications stay longer.
 */
public final class Notifier {

    private final Context context;

    private Notifier(Context context) {
        // Uses the application context, or the given one when there is none, so builders and
        // notifications kept past a screen hold no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Notifier from(Context context) {
        return new Notifier(context);
    }

    /**
     * Starts a notification given by resource text; {@link NotificationBuilder#build()} gives the
     * notification to show.
     */
    public NotificationBuilder newNotification() {
        return new NotificationBuilder(context);
    }

    /**
     * Starts a notification given by plain or resource text, shown straight from the builder or
     * built first.
     */
    public Builder builder() {
        return new Builder(context);
    }

    public static final class Notification {
        private final Context context;
        private final CharSequence text;
        /**
         * Errors show for Toast.LENGTH_LONG, all others for LENGTH_SHORT.
         */
        private final boolean error;

        Notification(Context context, CharSequence text, boolean error) {
            this.context = context;
            this.text = text;
            this.error = error;
        }

        public void show() {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, error ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            };
            // Toasts need a thread with a Looper, and posting to the main looper lets background
            // threads call show. A call on the main thread shows at once; a call from elsewhere
            // shows after the main thread runs the post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                new Handler(Looper.getMainLooper()).post(show);
            }
        }
    }

    public static final class NotificationBuilder {
        private final Context context;
        private CharSequence text;

        NotificationBuilder(Context context) {
            this.context = context;
        }

        public NotificationBuilder setText(@StringRes int resId) {
            // getString resolves the text now and drops any styling; the last setText wins.
            text = context.getString(resId);
            return this;
        }

        public Notification build() {
            // Always a non-error notification, so it shows short.
            return new Notification(context, text, false);
        }
    }

    public static final class Builder {
        private final Context context;
        private CharSequence text;
        private boolean error;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Replaces any text set by message or setText; the last call wins either way.
         */
        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder message(@StringRes int resId) {
            this.text = context.getString(resId);
            return this;
        }

        /** {@link #message} under the name some screens use. */
        public Builder setText(@StringRes int resId) {
            return message(resId);
        }

        public Builder error() {
            // Nothing resets it, so once this is called the notification shows long.
            error = true;
            return this;
        }

        public Notification build() {
            return new Notification(context, text, error);
        }

        public void show() {
            // Shorthand for build() followed by Notification.show(), with the same threading.
            build().show();
        }
    }
}
