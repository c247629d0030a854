/*
 * Concatenates two arrays; when either is null, the other array itself is returned rather than a
 * copy.
 */
package ru.pelraro.utils;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** The entries of the first array followed by those of the second; a null array counts as empty. */
    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // Arrays.copyOf keeps the first array's runtime type; lengths 2 and 3 give 5 slots, and
        // the second array fills slots 2 to 4.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
