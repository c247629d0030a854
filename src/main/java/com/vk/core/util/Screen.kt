/*
 * Converts dp and sp to pixels and reports screen size from the system display metrics, and checks
 * for a tablet or a display cutout from a context.
 */
package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import kotlin.math.roundToInt

/** Sizes of the device's screen, and dp/sp to pixel conversion by its display metrics. */
object Screen {

    /**
     * Read on every call from the system resources, so values follow the whole display, not an
     * activity's configuration.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dp(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dp(dp: Float): Int = dpFloat(dp).roundToInt()

    @JvmStatic
    fun dpFloat(dp: Float): Float = dp * metrics.density

    @JvmStatic
    fun sp(sp: Int): Int = (sp * metrics.scaledDensity).roundToInt()

    @JvmStatic
    fun width(): Int = metrics.widthPixels

    @JvmStatic
    fun height(): Int = metrics.heightPixels

    /** A tablet: the smallest side of the screen is at least 600 dp. */
    @JvmStatic
    fun isDeviceTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Whether the activity's window has a display cutout (notch); false before Android 9. */
    @JvmStatic
    fun hasDisplayCutout(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val activity = context as? Activity ?: return false
        // False also when the view is not yet attached and has no insets.
        return activity.window?.decorView?.rootWindowInsets?.displayCutout != null
    }
}
