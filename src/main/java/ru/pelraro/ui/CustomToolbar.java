/*
 * Extends the support Toolbar so its title view can be found and styled: the alpha, padding and
 * ellipsizing set here are stored in fields and applied by styleTitle, which runs again on every
 * setTitle so that a title view made or refilled later gets the same style. The icon colour is
 * applied once, to the icons present at the time, and is not stored.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar: a Toolbar that also gives out the view showing its title. Its content can be
 * styled as a whole: the colour of its icons, and the alpha, padding and ellipsizing of its title
 * (kept for the titles set later).
 */
public class CustomToolbar extends Toolbar {

    /**
     * Each style field stays null until its setter is called, and styleTitle leaves a null one at
     * the view's own value.
     */
    private Float contentAlpha;
    /**
     * Left, top, right, bottom, in the order setPadding takes them.
     */
    private int[] contentPadding;
    private TextUtils.TruncateAt titleEllipsize;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text view showing the title; null while the toolbar has no title. */
    @Nullable
    public TextView getTitleView() {
        CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The title view is told apart from other children only by its text: the first
            // TextView child whose text equals the title is returned.
            if (child instanceof TextView && title != null
                    && title.toString().contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Tints the navigation, overflow and menu icons. */
    public void setContentColor(int color) {
        tint(getNavigationIcon(), color);
        tint(getOverflowIcon(), color);
        for (int i = 0; i < getMenu().size(); i++) {
            tint(getMenu().getItem(i).getIcon(), color);
        }
    }

    private static void tint(Drawable icon, int color) {
        if (icon != null) {
            // mutate gives the icon its own state, so the SRC_IN tint, which keeps the icon's
            // shape and replaces its colour, does not reach other users of the same drawable.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setContentAlpha(float alpha) {
        contentAlpha = alpha;
        styleTitle();
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding = new int[]{left, top, right, bottom};
        styleTitle();
    }

    public void setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        titleEllipsize = ellipsize;
        styleTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        styleTitle();
    }

    private void styleTitle() {
        TextView titleView = getTitleView();
        if (titleView == null) {
            return;
        }
        if (contentAlpha != null) {
            titleView.setAlpha(contentAlpha);
        }
        if (contentPadding != null) {
            titleView.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        }
        if (titleEllipsize != null) {
            titleView.setEllipsize(titleEllipsize);
        }
    }
}
