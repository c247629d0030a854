/*
 * Couples a Validator, which returns a string resource id, with a listener that gets the resolved
 * text; check needs a Context only to resolve that id.
 */
package ru.pelraro.registration.ui;

import android.content.Context;

/**
 * Checks a form field's value with its validator; a failure's message goes to the listener.
 */
public class ValueChecker<T> {

    /** Checks a value: 0 when it is valid, else the string resource of the error. */
    public interface Validator<T> {
        int validate(T value);
    }

    /** Gets the messages of the values that fail their check. */
    public interface CheckResultListener {
        void onValueValidationError(String error);
    }

    private final Validator<T> validator;
    private final CheckResultListener listener;

    public ValueChecker(Validator<T> validator, CheckResultListener listener) {
        this.validator = validator;
        this.listener = listener;
    }

    public boolean check(Context context, T value) {
        int error = validator.validate(value);
        // A failing check calls the listener once and then returns false. A passing check calls
        // nothing, so an earlier error message is not cleared here.
        if (error != 0) {
            listener.onValueValidationError(context.getString(error));
            return false;
        }
        return true;
    }
}
