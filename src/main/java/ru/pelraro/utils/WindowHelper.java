/*
 * Wraps a colour int in a ColorDrawable and sets it as the window's background; the private
 * constructor leaves only the static method.
 */
package ru.pelraro.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** Colours a screen's window: what shows behind its content and its system bars. */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void setWindowColor(Window window, int color) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
