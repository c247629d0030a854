package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

import android.view.View;

/**
 * The extra scroll row after a mail list's content, which gives the list room to be pulled.
 */
public interface ExtraScrollDelegate {

    /** The row's view while it is made; null before. */
    View getExtraScrollView();

    /** The list shows the row (the user touches the list). */
    void enableExtraScroll();

    /** The list drops the row (the user let go). */
    void disableExtraScroll();
}
