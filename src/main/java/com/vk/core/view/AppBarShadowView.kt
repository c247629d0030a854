/*
 * Shows a thin translucent strip under an app bar, which each screen can hide.
 */
package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The thin shadow under an app bar; with its separator not allowed it draws nothing. */
class AppBarShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    init {
        setBackgroundColor(SHADOW)
    }

    fun setSeparatorAllowed(allowed: Boolean) {
        // INVISIBLE, not GONE, so the strip keeps its space and the layout does not shift.
        visibility = if (allowed) VISIBLE else INVISIBLE
    }

    private companion object {
        const val SHADOW = 0x1F000000
    }
}
