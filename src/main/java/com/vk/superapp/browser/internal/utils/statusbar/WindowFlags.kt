/*
 * Changes the system bars' look through the decor view's systemUiVisibility bits; each public call
 * returns whether any of those bits flipped, ignoring window flags set along the way.
 */
package com.vk.superapp.browser.internal.utils.statusbar

import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * The window's system bar flags. Each setter answers whether it changed a flag, so that the
 * caller refreshes the window only then.
 */
@Suppress("DEPRECATION")
internal object WindowFlags {

    fun setAppearanceLightStatusBars(window: Window, isLight: Boolean): Boolean =
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, isLight)

    fun setAppearanceLightNavigationBars(window: Window, isLight: Boolean): Boolean =
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isLight)

    /** Lays the content out under a status bar of [statusBarColor], with light icons or dark ones. */
    fun setFullscreen(window: Window, statusBarColor: Int, isLightIcons: Boolean): Boolean {
        // statusBarColor only shows with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        val layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val changed = setUiFlag(window, layout, true)
        // Light icons mean the light-status-bar bit is off; the setter is called before || so it
        // runs even when changed is already true.
        return setAppearanceLightStatusBars(window, !isLightIcons) || changed
    }

    private fun setUiFlag(window: Window, flag: Int, on: Boolean): Boolean {
        val decorView = window.decorView
        val old = decorView.systemUiVisibility
        // E.g. old 0b0100 with flag 0b0001 on gives 0b0101; off gives back 0b0100.
        val new = if (on) old or flag else old and flag.inv()
        if (new == old) return false
        decorView.systemUiVisibility = new
        return true
    }
}
