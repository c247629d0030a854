/*
 * Keeps the error state in the view's activated flag, which isErrorState reads back. A fixed
 * background colour is painted while that flag is set.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A form field with its label: in the error state its background turns to the error colour. Its
 * name (the layout's android:tag) names the field in the errors.
 */
public class ErrorFieldLayout extends LinearLayout {

    public ErrorFieldLayout(Context context) {
        super(context);
    }

    public ErrorFieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorState(boolean error) {
        setActivated(error);
        // 0 is a fully transparent colour, so leaving the error state removes the tint.
        setBackgroundColor(error ? 0x33E53935 : 0);
    }

    public boolean isErrorState() {
        return isActivated();
    }

    public String getFieldName() {
        // A field without a tag gets an empty name, not null.
        return getTag() == null ? "" : getTag().toString();
    }
}
