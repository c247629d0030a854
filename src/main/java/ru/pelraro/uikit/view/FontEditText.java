/*
 * An appcompat text field that takes part in a form's checks: setValueChecker stores a checker,
 * and checkValue runs it with the field's context and current text.
 */
package ru.pelraro.uikit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ru.pelraro.registration.ui.Checkable;
import ru.pelraro.registration.ui.ValueChecker;

/**
 * The app's text field, drawn in the app's font; a form may give it a checker for its text.
 */
public class FontEditText extends AppCompatEditText implements Checkable {

    private ValueChecker<String> checker;

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws the text in the app's font again (a password transformation switches it to monospace). */
    public void updateTypeface() {
        // Typeface.DEFAULT is applied, not a custom font.
        setTypeface(Typeface.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValueChecker(ValueChecker<?> checker) {
        // The checker must take a String: the cast is not checked at runtime, so a mismatch would
        // only fail once checkValue calls it.
        this.checker = (ValueChecker<String>) checker;
    }

    @Override
    public boolean checkValue() {
        // No checker counts as valid, and null text is checked as an empty string; for example, a
        // required-field checker sees "" rather than null.
        return checker == null || checker.check(getContext(), getText() == null ? "" : getText().toString());
    }
}
