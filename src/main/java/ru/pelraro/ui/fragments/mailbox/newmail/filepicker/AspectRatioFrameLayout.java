/*
 * A FrameLayout that forces its own width from a stored image size so a thumbnail keeps the
 * image's proportions within bounds taken from dimension resources. setImageSize stores a size
 * outright, and updateImageSize replaces it only when the aspect ratio really changes. onMeasure
 * uses the stored size only when both sides are positive; otherwise it measures like a plain
 * FrameLayout. The height spec is always passed through unchanged.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.my.mail.R;

public class AspectRatioFrameLayout extends FrameLayout {

    private final int minWidth;
    private final int maxWidth;
    private final int maxHeight;
    private Point imageSize;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minWidth = context.getResources().getDimensionPixelOffset(R.dimen.thumbnail_min_width);
        maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_max_width);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_max_height);
    }

    private boolean hasValidSize() {
        return imageSize != null && imageSize.x > 0 && imageSize.y > 0;
    }

    public void setImageSize(Point imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Returns true and replaces the stored size only when a valid size is already stored and the
     * new ratio differs by at least 0.1. For example, old 400x300 (1.33) and new 410x300 (1.37)
     * count as the same and return false, while new 600x300 (2.0) is stored and returns true. With
     * no valid stored size this always returns false, so the first size must come through
     * setImageSize.
     */
    public boolean updateImageSize(Point imageSize) {
        if (hasValidSize()) {
            float newRatio = imageSize.x/(float)imageSize.y;
            float oldRatio = this.imageSize.x/(float)this.imageSize.y;
            if(!isSameRatio(newRatio, oldRatio)) {
                this.imageSize = imageSize;
                return true;
            }
        }
        return false;
    }

    private boolean isSameRatio(float newRatio, float oldRatio) {
        float ratioDiff = Math.abs(newRatio - oldRatio);
        return ratioDiff < 0.1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a stored size, the width is made EXACTLY. Say minWidth is 100, maxWidth 400 and
        // maxHeight 200: an 800x400 image gives min(200, 400) * 2 = 400, which is kept; a 300x600
        // image gives 200 * 0.5 = 100, which is raised to at least minWidth.
        if (hasValidSize()) {
            // An image narrower than minWidth is shown at exactly minWidth, whatever its ratio.
            if (imageSize.x < minWidth) {
                int constrainedWidthSpec = View.MeasureSpec.makeMeasureSpec(minWidth, View.MeasureSpec.EXACTLY);
                super.onMeasure(constrainedWidthSpec, heightMeasureSpec);
            } else {
                int widthForMaxHeight = (int) (Math.min(maxHeight, imageSize.y) * (imageSize.x / (float) imageSize.y));
                int constrainedWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.min(maxWidth, Math.max(minWidth, widthForMaxHeight)), View.MeasureSpec.EXACTLY);
                super.onMeasure(constrainedWidthSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
