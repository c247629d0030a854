/*
 * Serves two jobs from one application context. Error reports go through LOG.e, with a "[source] "
 * prefix when a source is set. User messages are built by SnackbarBuilder and MessageBuilder, and
 * both builders end in show. When no view is available, show falls back to showToast. showToast
 * shows the toast directly when the caller is on the main thread and posts it to the main thread
 * otherwise, so show can be called from any thread.
 */
package ru.pelraro.util.reporter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;
import ru.pelraro.util.log.Log;

/**
 * Tells the user about problems (snackbars and toasts) and writes error reports, with their
 * {@link ReportExtras}, to the error log.
 */
public class AppReporter {

    private static final Log LOG = Log.getLog(AppReporter.class);

    private final Context context;
    private final String source;

    private AppReporter(Context context, String source) {
        // The application context is preferred, so the builders and toasts made from this reporter
        // hold that context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.source = source;
    }

    public static AppReporter from(Context context) {
        // A null source gives reports without a prefix.
        return new AppReporter(context, null);
    }

    /**
     * A reporter whose reports name the place they come from.
     */
    public static AppReporter get(Context context, String source) {
        return new AppReporter(context, source);
    }

    public void report(String message, ReportExtras extras) {
        // For example, source "sync" and message "failed" give "[sync] failed " followed by the
        // extras' text.
        LOG.e(prefix() + message + " " + extras);
    }

    /**
     * Reports an error; the details are only built when the report is written.
     */
    public void reportError(String message, Function0<String> details) {
        // Unlike report, the extras here are read from the context at the time of the call.
        LOG.e(prefix() + message + "\n" + details.invoke() + " " + ReportExtras.from(context));
    }

    private String prefix() {
        // An empty source still gives the brackets "[] ".
        return source == null ? "" : "[" + source + "] ";
    }

    public SnackbarBuilder buildSnackbar() {
        return new SnackbarBuilder(context);
    }

    public MessageBuilder getBuilder() {
        return new MessageBuilder(context);
    }

    /**
     * A snackbar at the bottom of a fragment's view; a toast when the fragment has no view.
     */
    public static class SnackbarBuilder {
        private final Context context;
        private CharSequence message;
        /**
         * The duration is short unless longDuration is called. The same choice picks a long toast
         * in the fallback.
         */
        private int duration = Snackbar.LENGTH_SHORT;
        private Fragment host;

        SnackbarBuilder(Context context) {
            this.context = context;
        }

        public SnackbarBuilder message(@StringRes int resId) {
            // The resource is resolved at once, so the text is fixed when this method is called.
            message = context.getString(resId);
            return this;
        }

        public SnackbarBuilder longDuration() {
            duration = Snackbar.LENGTH_LONG;
            return this;
        }

        public SnackbarBuilder host(Fragment fragment) {
            host = fragment;
            return this;
        }

        public void show() {
            // A missing host also leads to the toast.
            View view = host != null ? host.getView() : null;
            if (view != null) {
                Snackbar.make(view, message, duration).show();
            } else {
                // For example, longDuration() followed by show with no view gives a toast with
                // Toast.LENGTH_LONG.
                showToast(context, message, duration == Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * A short message shown as a toast; errors are also written to the log.
     */
    public static class MessageBuilder {
        private final Context context;
        private String message;
        private boolean error;

        MessageBuilder(Context context) {
            this.context = context;
        }

        public MessageBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageBuilder asError() {
            error = true;
            return this;
        }

        public void show() {
            if (error) {
                // Only error messages are written to the log.
                LOG.e(message);
            }
            // The error flag also sets the duration: errors show long and other messages short.
            showToast(context, message, error);
        }
    }

    static void showToast(final Context context, final CharSequence text, final boolean longDuration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // The toast is queued on the main looper, so show returns before it appears.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
