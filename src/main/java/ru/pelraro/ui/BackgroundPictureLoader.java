/*
 * Paints a background ImageView with a colour resource, set as the view's own drawable rather than
 * its background; with() keeps the activity, view and colour, and load() applies them.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Fills a screen's background picture view: the app has no background picture of its own, so the
 * view shows the placeholder colour.
 */
public class BackgroundPictureLoader {

    private final Activity activity;
    private final ImageView view;
    private final int placeholderColorRes;

    private BackgroundPictureLoader(Activity activity, ImageView view, int placeholderColorRes) {
        this.activity = activity;
        this.view = view;
        this.placeholderColorRes = placeholderColorRes;
    }

    public static BackgroundPictureLoader with(Activity activity, ImageView view, int placeholderColorRes) {
        return new BackgroundPictureLoader(activity, view, placeholderColorRes);
    }

    public void load() {
        // A null view is allowed, and load() then does nothing; otherwise the colour is looked up
        // again on each call.
        if (view != null) {
            view.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, placeholderColorRes)));
        }
    }
}
