/*
 * Receives bottom sheet events: a child attached with its height, expand, collapse, and the slide
 * offset.
 */
package ru.pelraro.ui.backdrop;

import android.view.View;

public interface BottomSheetSlideListener {

    void onChildAttached(View child, int height);

    void onExpanded();

    void onCollapsed();

    void onSlide(float slideOffset);
}
