/*
 * Tints an activity's status and navigation bars with the app's status bar color, and later
 * restores the colors the window had before the first tint. The saved colors are held in this
 * singleton, so they are shared across activities and recorded only once. On API 23 and above,
 * applyColor also sets or clears the light status bar flag based on the color's luminance.
 */
package ru.pelraro.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils

object StatusBarColor {
    /**
     * Only the first apply records the window's original colors.
     */
    private var savedStatusBarColor = -1
    private var savedNavigationBarColor = -1
    /**
     * Until the first apply sets this, restore does nothing.
     */
    private var colorsSaved = false

    @JvmStatic
    fun applyStatusBarColor(activity: Activity) {
        if (!colorsSaved) {
            savedStatusBarColor = activity.window.statusBarColor
            savedNavigationBarColor = activity.window.navigationBarColor
            colorsSaved = true
        }
        val window = activity.window
        applyColor(window, activity.resources.getColor(R.color.status_bar))
    }

    @JvmStatic
    fun restoreStatusBarColor(activity: Activity) {
        if (colorsSaved) {
            val window = activity.window
            applyColor(window, savedStatusBarColor)
            // applyColor also paints the navigation bar with the status color, so the saved
            // navigation color has to be set again after it.
            window.navigationBarColor = savedNavigationBarColor
        }
    }

    private fun applyColor(window: Window, color: Int) {
        // Translucency must be cleared and system bar background drawing enabled, otherwise
        // statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        window.navigationBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // в android sdk api < 23 у setSystemUiVisibility нет такого флага
            @Suppress("INLINE_FROM_HIGHER_PLATFORM")
            var systemUiVisibility = window.decorView.systemUiVisibility
            // Luminance above 0.4 counts as a light bar. White (1.0) sets the flag for dark icons,
            // and black (0.0) clears it.
            systemUiVisibility = if (ColorUtils.calculateLuminance(color) > 0.4f) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else { // необходимо явно сбросить флаг
                clearFlagIfSet(systemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    /**
     * The xor only runs when the bit is set, so it always clears the flag. For example, 0b0110
     * with flag 0b0100 gives 0b0010, while 0b0010 stays unchanged.
     */
    private fun clearFlagIfSet(systemUiVisibility: Int, flag: Int) =
        if (systemUiVisibility and flag != 0) {
            systemUiVisibility xor flag
        } else {
            systemUiVisibility
        }

}
