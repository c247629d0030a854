/*
 * A static factory only: each call builds a new RequestError that pairs a Type with its string
 * resource and analytics name, so two calls never give the same object.
 */
package ru.pelraro.logic.content;

import com.my.mail.R;

/**
 * Factory of the RequestError values a failed request is mapped to.
 */
public final class RequestErrors {

    private RequestErrors() {
    }

    public static RequestError unknown() {
        return new RequestError(RequestError.Type.UNKNOWN, R.string.request_error_unknown, "unknown");
    }

    public static RequestError retryLimitExceeded() {
        return new RequestError(RequestError.Type.RETRY_LIMIT_EXCEEDED, R.string.request_error_retry_limit_exceeded,
                "retry_limit_exceeded");
    }

    public static RequestError attemptsExceeded() {
        return new RequestError(RequestError.Type.ATTEMPTS_EXCEEDED, R.string.request_error_attempts_exceeded,
                "attempts_exceeded");
    }

    /**
     * An error the server reported: its message and code name the error for analytics, the text
     * shown is the general server error text.
     */
    public static RequestError fromServer(String message, int code) {
        // The name is built from the code and the optional message: code 500 with message "busy"
        // gives server_error_500: busy, and a null message gives just server_error_500.
        return new RequestError(RequestError.Type.SERVER_ERROR, R.string.request_error_server,
                "server_error_" + code + (message != null ? ": " + message : ""));
    }
}
