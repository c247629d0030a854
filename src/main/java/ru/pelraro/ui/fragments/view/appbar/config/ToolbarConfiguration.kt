/*
 * Implementations must supply both colours; only the shadow visibility has a default, a View
 * visibility constant.
 */
package ru.pelraro.ui.fragments.view.appbar.config

import android.view.View

/** How a screen's toolbar looks: its background and text colours. */
interface ToolbarConfiguration {
    fun getBackgroundColor(): Int

    fun getTextColor(): Int

    /** Whether the shadow under the toolbar shows; it does by default. */
    fun getShadowVisibility(): Int = View.VISIBLE
}
