/*
 * Holds either a converted value or an exception; the private constructor means instances come
 * only from success and failure.
 */
package ru.pelraro.network.response;

/**
 * An answer's body converted to a value, or the reason why it could not be converted.
 */
public class ConvertedResult<R> {

    private final R result;
    private final Exception error;

    private ConvertedResult(R result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <R> ConvertedResult<R> success(R result) {
        return new ConvertedResult<>(result, null);
    }

    public static <R> ConvertedResult<R> failure(Exception error) {
        return new ConvertedResult<>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by the error alone: success(null) is a success with a null result, and
        // failure(null) also reports success.
        return error == null;
    }

    public R getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
