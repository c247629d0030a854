/*
 * Returns a Result rather than a message, so the check needs no Context and the message is
 * resolved only when it is shown.
 */
package ru.pelraro.registration.validator;

import android.content.Context;

import java.io.Serializable;

/**
 * Checks a value that the user typed (a name, an address); it travels in a dialog's arguments.
 */
public interface UserDataValidator extends Serializable {

    Result getValidationResult(String value);

    /** The outcome of a check: no error, or the string resource of its message. */
    class Result {
        /**
         * 0 means no error; Android resource ids are never 0.
         */
        private final int errorResId;

        public Result(int errorResId) {
            this.errorResId = errorResId;
        }

        public boolean isError() {
            return errorResId != 0;
        }

        public String getErrorMessage(Context context) {
            // Null when the value passed.
            return isError() ? context.getString(errorResId) : null;
        }
    }
}
