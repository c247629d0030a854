/*
 * Single-method source of a Drawable for callers that need one supplied on demand.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable provideDrawable();
}
