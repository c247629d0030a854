/*
 * Adds nothing to AppCompatButton. The three constructors pass their arguments straight through
 * and no typeface is set here, so the text follows the attributes and style it is inflated with.
 */
package ru.pelraro.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, drawn in the app's font: a plain button as the layouts declare it.
 */
public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
