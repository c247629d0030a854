/*
 * A static helper, not instantiable, that passes a string resource id straight to
 * TextView.setText.
 */
package ru.pelraro.config.view;

import android.widget.TextView;

import androidx.annotation.StringRes;

/** Sets a text view's text from a string resource. */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    public static void setText(TextView view, @StringRes int textRes) {
        view.setText(textRes);
    }
}
