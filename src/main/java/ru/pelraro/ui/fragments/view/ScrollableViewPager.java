/*
 * Adds nothing to ViewPager beyond the two standard constructors, so paging and swipes behave as
 * in the library class.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The read screen's pager of mails: a swipe moves to the mail before or after. */
public class ScrollableViewPager extends ViewPager {

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
