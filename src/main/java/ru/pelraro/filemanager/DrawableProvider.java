/*
 * Implementers supply only the four getters. Each create method defaults to one of them and
 * returns whatever that getter gives: the placeholder uses the primary drawable, the badge the
 * primary transparent, the selected badge the secondary, and the check background the secondary
 * transparent.
 */
package ru.pelraro.filemanager;

import android.graphics.drawable.Drawable;

/**
 * The drawables of a gallery cell, from the theme; the placeholders of a cell whose thumbnail
 * could not be made are taken from them.
 */
public interface DrawableProvider {

    Drawable getPrimaryDrawable();

    Drawable getPrimaryTransparentDrawable();

    Drawable getSecondaryDrawable();

    Drawable getSecondaryTransparentDrawable();

    /** What an image's cell shows when it has no thumbnail. */
    default Drawable createPlaceholder() {
        return getPrimaryDrawable();
    }

    default Drawable createBadge() {
        return getPrimaryTransparentDrawable();
    }

    /** What a video's cell shows when it has no thumbnail. */
    default Drawable createSelectedBadge() {
        return getSecondaryDrawable();
    }

    default Drawable createCheckBackground() {
        return getSecondaryTransparentDrawable();
    }
}
