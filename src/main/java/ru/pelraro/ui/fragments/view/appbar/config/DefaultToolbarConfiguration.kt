/*
 * Reads both colours from the context's theme attributes each time they are asked for.
 */
package ru.pelraro.ui.fragments.view.appbar.config

import android.content.Context

/** The toolbar of the context's theme: the primary colour behind the theme's primary text colour. */
class DefaultToolbarConfiguration(private val context: Context) : ToolbarConfiguration {

    override fun getBackgroundColor(): Int = resolveColor(androidx.appcompat.R.attr.colorPrimary)

    override fun getTextColor(): Int = resolveColor(android.R.attr.textColorPrimary)

    private fun resolveColor(attr: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            // A theme without the attribute gives 0, a fully transparent colour. The recycle in
            // finally runs even if reading throws.
            return typedArray.getColor(0, 0)
        } finally {
            typedArray.recycle()
        }
    }
}
