/*
 * Installs a window insets listener on a view. The listener sets the padding to a base, taken once
 * at setup, plus the system bar insets of the chosen sides. It then requests an insets pass, so
 * the padding applies without waiting for the next change.
 */
package ru.pelraro.utils;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Pads views by the window's system insets (status and navigation bars) on the sides given, so
 * that a view drawn behind the bars keeps its content clear of them.
 */
public final class InsetsHelper {

    private InsetsHelper() {
    }

    /**
     * Pads the view by the insets of the given sides whenever the window's insets change; with
     * keepPadding the view's own padding is kept under them, else the insets replace it.
     */
    public static void setupInsets(View view, ru.pelraro.utils.Insets[] sides, boolean keepPadding) {
        final List<ru.pelraro.utils.Insets> padded = Arrays.asList(sides);
        // The base is read before the listener exists, so each change adds the bars to the same
        // base instead of piling them up; base top 8 with a 24 px status bar gives 32 every time.
        final int left = keepPadding ? view.getPaddingLeft() : 0;
        final int top = keepPadding ? view.getPaddingTop() : 0;
        final int right = keepPadding ? view.getPaddingRight() : 0;
        final int bottom = keepPadding ? view.getPaddingBottom() : 0;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    left + (padded.contains(ru.pelraro.utils.Insets.LEFT) ? bars.left : 0),
                    top + (padded.contains(ru.pelraro.utils.Insets.TOP) ? bars.top : 0),
                    right + (padded.contains(ru.pelraro.utils.Insets.RIGHT) ? bars.right : 0),
                    bottom + (padded.contains(ru.pelraro.utils.Insets.BOTTOM) ? bars.bottom : 0));
            // The insets are returned without being consumed, so child views still receive them.
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Pads the view by the insets of the given sides, over its own padding. */
    public static void applyInsets(View view, ru.pelraro.utils.Insets... sides) {
        setupInsets(view, sides, true);
    }
}
