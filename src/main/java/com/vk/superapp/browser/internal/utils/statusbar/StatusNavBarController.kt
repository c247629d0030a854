/*
 * Holds the permanent and temporary status and navigation bar configs and a change listener for a
 * fragment's screen. Its methods are no-op defaults that subclasses override to act on the window.
 * Setting transparentStatusBarMode calls reapplyConfig right away, so a subclass re-applies the
 * current config in the new mode. The companion turns web color strings into ints and picks a
 * light or dark icon style for a status bar color.
 */
package com.vk.superapp.browser.internal.utils.statusbar

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.vk.core.util.ColorUtils
import com.vk.superapp.bridges.superappUi
import com.vk.superapp.browser.internal.data.StatusNavBarConfig

open class StatusNavBarController(protected val fragment: Fragment) {
    protected var changeListener: OnChangeListener? = null
    protected var permanentConfig: StatusNavBarConfig? = null
    protected var temporaryConfig: StatusNavBarConfig? = null

    var transparentStatusBarMode: Boolean = false
        set(value) {
            field = value
            reapplyConfig()
        }

    open val supportsTransparentStatusBar: Boolean
        get() = false

    fun hasTemporaryConfig(): Boolean = temporaryConfig != null

    open fun reapplyConfig() {}

    open fun changeConfig(config: StatusNavBarConfig, isPermanent: Boolean) {}

    fun setListener(listener: OnChangeListener) {
        changeListener = listener
    }

    open fun changeNavigationBarColor(color: Int) {}

    protected open fun changeStatusBarColor(color: Int?) {}

    open fun changeStatusBarStyle(style: String) {}

    interface OnChangeListener {
        fun onConfigChanged(config: StatusNavBarConfig, isPermanent: Boolean)
    }

    companion object {
        const val STATUS_BAR_DEFAULT_COLOR = Color.TRANSPARENT
        const val STATUS_BAR_STYLE_LIGHT_ICONS = "light"
        const val STATUS_BAR_STYLE_DARK_ICONS = "dark"

        /**
         * Color.TRANSPARENT (0) follows the theme, so a dark theme gives light icons. Any other
         * color with luma below 0.75 gets light icons, so black gets "light" and white gets
         * "dark".
         */
        internal fun getStatusBarStyle(statusBarColor: Int): String = when {
            statusBarColor == STATUS_BAR_DEFAULT_COLOR ->
                if (superappUi.isDarkThemeActive) STATUS_BAR_STYLE_LIGHT_ICONS else STATUS_BAR_STYLE_DARK_ICONS

            ColorUtils.luma(statusBarColor) < 0.75f -> STATUS_BAR_STYLE_LIGHT_ICONS

            else -> STATUS_BAR_STYLE_DARK_ICONS
        }

        /**
         * The string must not be empty, since color[0] is read first. Short forms are expanded by
         * doubling each digit: "#abc" and "abc" both become "#AABBCC", and "#abcd" becomes
         * "#AABBCCDD", which parseColor reads with alpha first. Any other input is only uppercased
         * before Color.parseColor.
         */
        internal fun toColor(color: String): Int {
            val isRGB = color[0] == '#'
            val fixHEX = isRGB && (color.length == 4 || color.length == 5)
            val fixRGB = !isRGB && (color.length == 3 || color.length == 4)
            val fixColor = when {
                fixHEX -> "#" + color.substring(1).flatMap { listOf(it, it) }.joinToString("")
                fixRGB -> "#" + color.flatMap { listOf(it, it) }.joinToString("")
                else -> color
            }.uppercase()
            return Color.parseColor(fixColor)
        }
    }
}
