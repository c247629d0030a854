/*
 * A flag that starts off and is never cleared once enableRecycling sets it. While set,
 * onDetachedFromWindow puts a null drawable before the base detach. A reattached view stays blank
 * until an image is set again.
 */
package ru.pelraro.uikit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that, once recycling is enabled, lets go of its image when it leaves the window.
 */
public class RecyclingImageView extends AppCompatImageView {

    private boolean recycling;

    /**
     * Only the inflation constructor is declared, so the view is made from layouts.
     */
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableRecycling() {
        recycling = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recycling) {
            setImageDrawable((Drawable) null);
        }
        super.onDetachedFromWindow();
    }
}
