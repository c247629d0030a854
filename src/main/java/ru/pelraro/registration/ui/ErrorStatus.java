/*
 * Turns a fixed failure into the same kind of error list the server sends, so the form shows both
 * the same way.
 */
package ru.pelraro.registration.ui;

import java.util.Collections;
import java.util.List;

/** Registration failures that come with no error list of the server's own. */
public enum ErrorStatus {
    SERVERERROR("The mailbox could not be created. Try again later.");

    private final String message;

    ErrorStatus(String message) {
        this.message = message;
    }

    public List<ErrorValue> getErrorMsg() {
        // Each call builds a new one-element list that cannot be changed.
        return Collections.singletonList(new ErrorValue(null, message));
    }
}
