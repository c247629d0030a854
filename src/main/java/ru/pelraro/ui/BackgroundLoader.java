/*
 * Paints a background ImageView with a colour resource: with() only keeps the context, view and
 * colour, and load() applies them, so nothing changes on screen until load() is called.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/** Fills a screen's background picture: the placeholder colour. */
public final class BackgroundLoader {

    private final Context context;
    private final ImageView view;
    private final int placeholderColorRes;

    private BackgroundLoader(Context context, ImageView view, int placeholderColorRes) {
        this.context = context;
        this.view = view;
        this.placeholderColorRes = placeholderColorRes;
    }

    public static BackgroundLoader with(Context context, ImageView view, @ColorRes int placeholderColorRes) {
        return new BackgroundLoader(context, view, placeholderColorRes);
    }

    public void load() {
        // Clearing the drawable first lets the background colour show, because an image would be
        // drawn over it.
        view.setImageDrawable(null);
        view.setBackgroundColor(ContextCompat.getColor(context, placeholderColorRes));
    }
}
