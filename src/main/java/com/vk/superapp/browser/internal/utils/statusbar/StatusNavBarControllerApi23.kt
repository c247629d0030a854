/*
 * Applies status and navigation bar configs to the window of the fragment's activity on API 23+,
 * and leaves the window alone while the fragment has no activity. A temporary config overrides the
 * permanent one until a permanent change clears it. reapplyConfig replays the temporary config,
 * else the permanent one, else fullscreen mode when transparentStatusBarMode is on. Icon
 * appearance flags are set through WindowFlags, and whenever such a call returns true,
 * refreshWindow makes the window pick them up. changeConfig and changeStatusBarStyle report the
 * resulting config to the listener even when there is no window.
 */
package com.vk.superapp.browser.internal.utils.statusbar

import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.view.Window
import androidx.fragment.app.Fragment
import com.vk.core.util.ColorUtils
import com.vk.superapp.bridges.superappBrowserFeatures
import com.vk.superapp.browser.internal.data.StatusNavBarConfig

@TargetApi(Build.VERSION_CODES.M)
internal open class StatusNavBarControllerApi23(fragment: Fragment) : StatusNavBarController(fragment) {

    /**
     * A null features bridge, or a flag that is not available, yields false.
     */
    override val supportsTransparentStatusBar: Boolean
        get() = superappBrowserFeatures?.transparentStatusBarFeature()?.isFeatureAvailable() == true

    override fun reapplyConfig() {
        // Local copies let the when smart-cast the mutable properties to non-null.
        val temporaryConfig = this.temporaryConfig
        val permanentConfig = this.permanentConfig

        when {
            temporaryConfig != null -> changeConfig(temporaryConfig, isPermanent = false)
            permanentConfig != null -> changeConfig(permanentConfig, isPermanent = true)
            transparentStatusBarMode -> applyFullscreenMode()
        }
    }

    override fun changeNavigationBarColor(color: Int) {
        fragment.lifecycleActivity?.window?.let { window ->
            val isLightNavigationBars = ColorUtils.isLight(color)
            if (WindowFlags.setAppearanceLightNavigationBars(window, isLightNavigationBars)) {
                refreshWindow(window)
            }
        }
    }

    override fun changeStatusBarStyle(style: String) {
        // Keeps the permanent status color so that changing only the style doesn't reset it. With
        // no permanent config yet, the color is read from the current window, which gives null
        // without an activity.
        val lastPermanentStatusBarColor = if (this.permanentConfig == null) {
            fragment.lifecycleActivity?.window?.statusBarColor
        } else {
            this.permanentConfig?.statusColor
        }
        val permanentConfig = StatusNavBarConfig(
            statusColor = lastPermanentStatusBarColor,
            style = style,
            navColor = this.permanentConfig?.navColor
        )
        this.permanentConfig = permanentConfig
        // A style change is permanent, so any temporary override is dropped and won't come back on
        // reapplyConfig.
        temporaryConfig = null

        fragment.lifecycleActivity?.window?.let { window ->
            val isLightIcons = style == StatusNavBarController.STATUS_BAR_STYLE_LIGHT_ICONS
            // The flag stands for dark icons, hence the negation: the "light" style sets it to
            // false.
            if (WindowFlags.setAppearanceLightStatusBars(window, !isLightIcons)) {
                refreshWindow(window)
            }
        }

        changeListener?.onConfigChanged(permanentConfig, true)
    }

    override fun changeConfig(config: StatusNavBarConfig, isPermanent: Boolean) {
        if (isPermanent) {
            permanentConfig = config
            temporaryConfig = null
        } else {
            temporaryConfig = config
        }

        fragment.lifecycleActivity?.window?.let { window ->
            val isLightIcons = config.style == StatusNavBarController.STATUS_BAR_STYLE_LIGHT_ICONS
            // Collects whether any appearance-flag call returned true, so the window is refreshed
            // at most once.
            var refreshWindow = WindowFlags.setAppearanceLightStatusBars(window, !isLightIcons)

            val statusBarColor = config.statusColor
            val navigationBarColor = config.navColor

            // Transparent mode forces a transparent status bar whatever the config says. A null
            // statusColor leaves the current color as it is.
            if (transparentStatusBarMode) {
                window.statusBarColor = StatusNavBarController.STATUS_BAR_DEFAULT_COLOR
            } else if (statusBarColor != null) {
                window.statusBarColor = statusBarColor
            }
            if (navigationBarColor != null) {
                val isLightNavigationBars = ColorUtils.isLight(navigationBarColor)
                // The flag call sits on the left of || so it always runs. With the operands
                // swapped it would be skipped whenever refreshWindow was already true.
                refreshWindow = WindowFlags.setAppearanceLightNavigationBars(
                    window,
                    isLightNavigationBars
                ) || refreshWindow
                window.navigationBarColor = navigationBarColor
            }

            if (refreshWindow) {
                refreshWindow(window)
            }
        }

        changeListener?.onConfigChanged(config, isPermanent)
    }

    override fun changeStatusBarColor(color: Int?) {
        // The previous fitsSystemWindows value is kept so layout is requested only when this call
        // changed it. A null color outside transparent mode changes nothing.
        val reverseFitsSystemWindows = fragment.view?.fitsSystemWindows
        if (transparentStatusBarMode) {
            applyFullscreenMode()
        } else {
            if (color != null) {
                fragment.view?.fitsSystemWindows = true
                fragment.lifecycleActivity?.window?.statusBarColor = color
            }
        }
        if (reverseFitsSystemWindows != fragment.view?.fitsSystemWindows) {
            fragment.view?.requestLayout()
        }
    }

    private fun applyFullscreenMode() {
        fragment.lifecycleActivity?.window?.let { window ->
            val isLightIcons = ColorUtils.isLight(Color.TRANSPARENT)
            if (WindowFlags.setFullscreen(window, Color.TRANSPARENT, isLightIcons)) {
                refreshWindow(window)
            }
        }
        // Layout and insets are requested again so the view recomputes its layout with the new
        // window flags.
        fragment.view?.let { view ->
            view.requestLayout()
            view.requestApplyInsets()
        }
    }

    @Suppress("DEPRECATION")
    private fun refreshWindow(window: Window) {
        // With the flag on, the decor view is laid out again and its insets reapplied. Otherwise
        // it is removed and re-added with the current attributes, and only while it is attached.
        val featureAvailable =
            superappBrowserFeatures?.windowUpdateV2Feature?.isFeatureAvailable() == true
        if (featureAvailable) {
            window.decorView?.requestLayout()
            window.decorView?.requestApplyInsets()
        } else if (window.decorView.isAttachedToWindow) {
            window.windowManager.removeViewImmediate(window.decorView)
            window.windowManager.addView(window.decorView, window.attributes)
        }
    }
}
