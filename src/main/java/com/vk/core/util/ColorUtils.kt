/*
 * Measures how light a colour is, for choosing dark or light content over it.
 */
package com.vk.core.util

import android.graphics.Color

/**
 * White gives 1, pure green about 0.72, so it is not light, and pure blue about 0.07.
 */
object ColorUtils {

    /** The colour's relative luminance, 0 (black) to 1 (white), from its sRGB channels. */
    fun luma(color: Int): Float =
        (0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color)) / 255f

    /** Whether the colour is light enough for dark icons over it (luma 0.75 or more, as the status bar's style takes it). */
    fun isLight(color: Int): Boolean = luma(color) >= 0.75f
}
