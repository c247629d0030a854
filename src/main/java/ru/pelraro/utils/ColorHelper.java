/*
 * Delegates to ColorUtils.blendARGB; a ratio of 0.5 puts each channel halfway between the two
 * colours.
 */
package ru.pelraro.utils;

import androidx.core.graphics.ColorUtils;

/** Mixes colours. */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** The colour {@code ratio} of the way from {@code from} (0) to {@code to} (1), each ARGB channel mixed. */
    public static int blend(int from, int to, float ratio) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
