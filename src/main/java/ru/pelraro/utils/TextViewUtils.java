/*
 * Converts dp to whole pixels with the context's display metrics, and shortens a text view's text
 * in place.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes and text helpers for views.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.625 is 3.94 and becomes 4.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    /** Cuts the view's text to at most {@code maxLength} characters, ending a cut text with "…". */
    public static void truncate(TextView textView, int maxLength) {
        CharSequence text = textView.getText();
        if (text != null && text.length() > maxLength) {
            // Keeps maxLength - 1 characters and adds one ellipsis, so the result is exactly
            // maxLength long; joining with a string drops any styling.
            textView.setText(text.subSequence(0, maxLength - 1) + "\u2026");
        }
    }
}
