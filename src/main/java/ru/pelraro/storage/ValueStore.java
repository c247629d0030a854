/*
 * Holds one String in a static field shared across the process; reads before any set return null.
 */
package ru.pelraro.storage;

public class ValueStore {
    private static String value;

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        ValueStore.value = value;
    }
}
