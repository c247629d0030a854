/*
 * One method, call, maps a T to an R and declares no checked exceptions.
 */
package ru.pelraro.utils.safeutils;

/**
 * A function from {@code T} to {@code R}, run where a failure must not crash the caller.
 */
public interface SafeFunction<T, R> {
    R call(T t);
}
