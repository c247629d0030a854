/*
 * Each newSnackbar call starts a fresh builder whose text, host and kind may be set in any order.
 * show turns them into SnackbarParams, takes the duration from the kind, hands the params to the
 * host and returns the host's answer. The factory keeps no state and ignores the context it is
 * made from.
 */
package ru.pelraro.util.snackbar;

import android.content.Context;

import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;

/**
 * Builds the app's standard snackbars and shows them on a host:
 * {@code SnackbarFactory.from(context).newSnackbar().text(..).host(..).error().show()}.
 */
public final class SnackbarFactory {

    private SnackbarFactory() {
    }

    public static SnackbarFactory from(Context context) {
        return new SnackbarFactory();
    }

    public Builder newSnackbar() {
        return new Builder();
    }

    /** The kind of a snackbar decides how long it stays. */
    public enum Kind {
        /** An operation failed. */
        ERROR(SnackbarParams.DEFAULT_DURATION),
        /** There is no connection: stays twice as long, so the user can restore it. */
        OFFLINE(2 * SnackbarParams.DEFAULT_DURATION);

        private final int duration;

        Kind(int duration) {
            this.duration = duration;
        }
    }

    public final class Builder {

        private String text;
        private SnackbarHost host;
        /**
         * Without a call to error or offline, a snackbar is an error one; when both are called,
         * the last call wins.
         */
        private Kind kind = Kind.ERROR;

        private Builder() {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder host(SnackbarHost host) {
            this.host = host;
            return this;
        }

        public Builder error() {
            kind = Kind.ERROR;
            return this;
        }

        public Builder offline() {
            kind = Kind.OFFLINE;
            return this;
        }

        /** @return true when the host showed the snackbar */
        public boolean show() {
            SnackbarParams params = new SnackbarParams()
                    .setMessage(text)
                    .setDuration(kind.duration);
            // The same builder can be shown again, and each show builds new params from the
            // current fields.
            return host.showSnackbar(params);
        }
    }
}
