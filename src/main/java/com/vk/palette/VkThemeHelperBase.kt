package com.vk.palette

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.vk.core.extensions.resolveColor

/** Colours taken from the current theme's attributes. */
object VkThemeHelperBase {

    /** The colour that the theme attribute [attr] names in [context]'s theme. */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.resolveColor(attr)

    /** A span that colours text with the theme colour of [attr]. */
    fun getColorSpan(context: Context, @AttrRes attr: Int): ForegroundColorSpan =
        ForegroundColorSpan(resolveColor(context, attr))
}
