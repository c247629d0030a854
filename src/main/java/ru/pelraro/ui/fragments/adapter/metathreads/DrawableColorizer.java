/*
 * One static helper tints a drawable. It calls mutate() first so the color filter goes on this
 * drawable's own state and not on state shared with other drawables from the same resource.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable with one color.
 */
final class DrawableColorizer {

    private DrawableColorizer() {
    }

    /** A null drawable (a view without background) is left alone. */
    static void colorize(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
