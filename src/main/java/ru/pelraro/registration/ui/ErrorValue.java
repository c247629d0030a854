/*
 * Serializable so that lists of these can travel in intent extras, as RegistrationConfirmActivity
 * puts them under "errors".
 */
package ru.pelraro.registration.ui;

import java.io.Serializable;

/** An error of the registration: the form field it concerns (null for the whole form) and its message. */
public class ErrorValue implements Serializable {

    private final String field;
    private final String message;

    public ErrorValue(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A field "password" with the message "too short" prints as "password: too short"; a null
        // field prints the message alone.
        return field == null ? message : field + ": " + message;
    }
}
