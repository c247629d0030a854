/*
 * Keeps the image info alongside the drawable and shows the image with FIT_CENTER. restore puts
 * the view's scale back to 1 and its translation back to 0.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.pelraro.ui.attachmentsgallery.ImageResult;

/**
 * An image view whose picture the user may move and scale; restore() puts it back to fit the
 * view.
 */
public class ImageTransformerView extends AppCompatImageView {

    private ImageResult.ImageInfo imageInfo;

    public ImageTransformerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the drawable, fitted to the view, for an image of the given file size. */
    public void setDrawable(Drawable drawable, ImageResult.ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        setImageDrawable(drawable);
        // Resetting on every new drawable means a scale or offset left from the previous image
        // does not carry over.
        restore();
    }

    public ImageResult.ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** Drops any move or scale: the picture fits the view again. */
    public void restore() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
