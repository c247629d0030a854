/*
 * Draws the video badge and the check backgrounds for a grid cell of fixed width and height.
 * createBadge renders the overlay and video icon into a bitmap of that size. createCheckBackground
 * stacks a placeholder under a state list that shows the badge over a dark background when
 * checked. Both return null when either size is not positive.
 */
package ru.pelraro.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import res.R;

public class MediaDrawableFactory {

    private final Context context;
    private final int width;
    private final int height;

    public MediaDrawableFactory(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    private Drawable createSelectedBadge() {
        Drawable[] layers = new Drawable[]{ResourcesCompat.getDrawable(context.getResources(), R.drawable.gallery_video_grid_bg_dark, context.getTheme()), createBadge()};
        return new LayerDrawable(layers);
    }

    /**
     * Pins the icon at its intrinsic size to the bottom-right corner, inset by padding. Example:
     * width 100, a 24-wide icon and padding 8 give left 68 and right 92.
     */
    private void drawIcon(VectorDrawableCompat icon, int padding, Canvas canvas) {
        icon.setBounds(width - icon.getIntrinsicWidth() - padding, height - icon.getIntrinsicHeight() - padding, width - padding, height - padding);
        icon.draw(canvas);
    }

    public Drawable createBadge() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        VectorDrawableCompat overlay = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_video_item_overlay, context.getTheme());
        VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_video_icon, context.getTheme());
        // A new ARGB bitmap is allocated on every call.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.gallery_video_icon_padding);
        // Either vector may fail to load; only the ones that load are drawn.
        if (overlay != null) {
            drawIcon(overlay, padding, canvas);
        }
        if (icon != null) {
            drawIcon(icon, padding, canvas);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public Drawable createCheckBackground() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.ic_gallery_background);
        StateListDrawable stateDrawable = new StateListDrawable();
        // The checked state is added before the empty state set, which matches every state and
        // would otherwise always win.
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, createSelectedBadge());
        stateDrawable.addState(new int[]{},ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_video_check_bg, context.getTheme()));
        return new LayerDrawable(new Drawable[] {placeholder, stateDrawable});
    }
}
