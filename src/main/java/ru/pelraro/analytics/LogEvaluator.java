/*
 * Converts a typed value to a param string and can veto the event.
 */
package ru.pelraro.analytics;

/**
 * Turns a value into the string sent as an analytics param; abort() tells whether the event must
 * not be sent after all.
 */
public interface LogEvaluator<T> {

    String evaluate(T value);

    boolean abort();
}
