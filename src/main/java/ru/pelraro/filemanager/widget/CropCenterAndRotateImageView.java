/*
 * initialize turns on recycling and the MATRIX scale type, and after each layout the view builds
 * its own centre-crop matrix. The larger of the width and height ratios scales the image so it
 * covers the whole view. The excess is then split evenly off both sides.
 */
package ru.pelraro.filemanager.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ru.pelraro.uikit.view.RecyclingImageView;

/**
 * A thumbnail cell: with the MATRIX scale type its image is scaled to fill the view and centred,
 * cropping what sticks out.
 */
public class CropCenterAndRotateImageView extends RecyclingImageView {

    public CropCenterAndRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        enableRecycling();
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = getDrawable();
        // Other scale types keep their own behaviour. A drawable without an intrinsic size is
        // skipped, which also avoids dividing by zero.
        if (getScaleType() != ScaleType.MATRIX || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // For a 300x300 view and a 600x400 image, the ratios are 0.5 and 0.75. Scaling by 0.75
        // gives 450x300, which is shifted by -75 horizontally and 0 vertically.
        float scale = Math.max(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }
}
