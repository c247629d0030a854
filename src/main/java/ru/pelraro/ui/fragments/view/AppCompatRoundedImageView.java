/*
 * Adds an opt-in circular clip on top of the AppCompat image view; nothing is clipped until
 * applyRounding is called.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view (an avatar, an ad's icon) that can be clipped to a circle.
 */
public class AppCompatRoundedImageView extends AppCompatImageView {

    public AppCompatRoundedImageView(Context context) {
        super(context);
    }

    public AppCompatRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clips the image to the circle (the oval) that fits the view. */
    public void applyRounding() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read from the current size each time the outline is asked for, so the oval
                // follows resizes. A non-square view gets an ellipse, such as 100 by 60 px.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
