/*
 * Immutable success-or-failure value made only through ok and error. isOk looks only at the error,
 * so ok(null) is a success whose value is null.
 */
package ru.pelraro.common.result;

/**
 * The outcome of a content request: a value, or the error that prevented it.
 */
public final class Result<T> {

    private final T value;
    private final Throwable error;

    private Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> ok(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> error(Throwable error) {
        return new Result<>(null, error);
    }

    public boolean isOk() {
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
