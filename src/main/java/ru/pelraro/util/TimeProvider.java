/*
 * Lets time-dependent commands read the current time through one replaceable method.
 */
package ru.pelraro.util;

/**
 * Source of the current time for the commands that date or age data.
 */
public interface TimeProvider {
    long getCurrentTimeMillis();
}
