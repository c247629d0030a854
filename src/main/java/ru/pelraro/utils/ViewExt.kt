/*
 * Defaults read the current padding, so changePadding(top = 8) changes only the top and keeps the
 * other sides.
 */
package ru.pelraro.utils

import android.view.View

/**
 * Sets the view's padding; each side not given keeps its current value.
 */
fun View.changePadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}
