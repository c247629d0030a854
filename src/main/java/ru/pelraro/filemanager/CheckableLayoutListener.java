/*
 * Sizes and places a view inside its parent by hand. applyTo reads the parent's width and lays the
 * view out as a square at a fixed top corner. As a layout change listener, it calls applyTo again
 * only when the view's own width has changed.
 */
package ru.pelraro.filemanager;

import android.content.Context;
import android.view.View;

/**
 * Keeps a cell's check mark in its corner: a square of a quarter of the cell, inset by a margin
 * (on the right, or on the left when not aligned right), laid out again when the cell changes.
 */
public class CheckableLayoutListener implements View.OnLayoutChangeListener {

    private final boolean alignRight;
    private final int margin;

    public CheckableLayoutListener(Context context, boolean alignRight) {
        this.alignRight = alignRight;
        // This is 4dp converted to pixels and rounded. For example, a density of 2.625 gives 10.5,
        // which rounds to 11.
        this.margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void applyTo(View view) {
        // A view whose parent is not a View keeps whatever bounds it has.
        if (view.getParent() instanceof View) {
            View cell = (View) view.getParent();
            // The size is at least 1 px, so a parent narrower than 4 px still yields a non-empty
            // square. A 200 px parent gives 50, and with an 11 px margin and right alignment, left
            // is 200 - 50 - 11 = 139.
            int size = Math.max(1, cell.getWidth() / 4);
            int left = alignRight ? cell.getWidth() - size - margin : margin;
            view.layout(left, margin, left + size, margin + size);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move or a height change that keeps the width does not re-place the view.
        if (right - left != oldRight - oldLeft) {
            applyTo(v);
        }
    }
}
