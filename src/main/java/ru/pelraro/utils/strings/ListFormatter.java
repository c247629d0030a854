/*
 * TextUtils.join puts ", " only between items, so an empty list gives an empty string.
 */
package ru.pelraro.utils.strings;

import android.text.TextUtils;

import java.util.List;

/** Joins list items for a message: "a, b". */
public final class ListFormatter {

    private ListFormatter() {
    }

    public static String join(List<String> items) {
        return TextUtils.join(", ", items);
    }
}
