/*
 * Holds the fixed look of one quick action button: its text, a drawable resource id and an already
 * resolved color value.
 */
package ru.pelraro.ui.quickactions;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * How one quick action button looks: its title, icon and background color.
 */
public final class QuickAction {

    /**
     * A CharSequence, so styled text from resources keeps its spans.
     */
    private final CharSequence title;
    @DrawableRes
    private final int iconRes;
    @ColorInt
    private final int color;

    public QuickAction(CharSequence title, @DrawableRes int iconRes, @ColorInt int color) {
        this.title = title;
        this.iconRes = iconRes;
        this.color = color;
    }

    public CharSequence getTitle() {
        return title;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @ColorInt
    public int getColor() {
        return color;
    }
}
