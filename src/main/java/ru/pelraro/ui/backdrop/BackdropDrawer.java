/*
 * Draws a backdrop within the set bounds and padding, in separate background and foreground passes
 * on a canvas.
 */
package ru.pelraro.ui.backdrop;

import android.graphics.Canvas;

public interface BackdropDrawer {

    void setBounds(int left, int top, int right, int bottom);

    void setPadding(int left, int top, int right, int bottom);

    void drawBackground(Canvas canvas);

    void drawForeground(Canvas canvas);
}
