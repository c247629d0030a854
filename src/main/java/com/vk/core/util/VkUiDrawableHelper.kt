/*
 * Builds focus-aware backgrounds for text fields and spinners. Each public function passes a
 * drawable resource and four colors to one shared builder, which loads the drawable and, when it
 * is a GradientDrawable, replaces its fill and hairline stroke with two-state color lists (focused
 * versus any other state). Default colors are resolved from theme attributes on the given Context.
 * The error variant differs only in using error background and destructive border defaults.
 */
package com.vk.core.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.vk.core.extensions.getDrawableCompat
import com.vk.core.extensions.resolveColor
import com.vk.libuilight.R

object VkUiDrawableHelper {
    /**
     * Converted once when the object is initialized and shared as the stroke width of every
     * drawable built here.
     */
    private val hairlineWidth = Screen.dp(0.5f)
    /**
     * State sets are matched in order and the first match wins, so the second entry is the
     * fallback for any state the focused entry misses; color arrays must list the focused value
     * first.
     */
    private val focusStateSets = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf(0))

    /**
     * Colors pair by position with focusStateSets, focused before default, for both the fill and
     * the border.
     */
    private fun buildStatefulDrawable(
        context: Context,
        res: Int,
        @ColorInt focusedBackgroundColor: Int,
        @ColorInt defBackgroundColor: Int,
        @ColorInt focusedBorderColor: Int,
        @ColorInt defBorderColor: Int
    ): Drawable {
        val backgroundColorList = ColorStateList(
            focusStateSets,
            intArrayOf(focusedBackgroundColor, defBackgroundColor)
        )
        val borderColorList = ColorStateList(
            focusStateSets,
            intArrayOf(focusedBorderColor, defBorderColor)
        )
        // mutate() keeps the color changes below from leaking into other drawables loaded from the
        // same resource that share its constant state.
        val drawable = context.getDrawableCompat(res).mutate()
        // A resource that is not a GradientDrawable is returned as loaded, and all four colors are
        // ignored.
        val shape = drawable as? GradientDrawable
        shape?.run {
            color = backgroundColorList
            // The stroke gets a color list rather than a single color, so the border color follows
            // the focus state.
            setStroke(hairlineWidth, borderColorList)
        }
        return drawable
    }

    /** Background for EditText */
    fun getEditTextBackgroundDrawable(
        context: Context,
        @ColorInt focusedBackgroundColor: Int = context.resolveColor(R.attr.vk_field_background),
        @ColorInt defBackgroundColor: Int = context.resolveColor(R.attr.vk_field_background),
        @ColorInt focusedBorderColor: Int = context.resolveColor(R.attr.vk_accent),
        @ColorInt defBorderColor: Int = context.resolveColor(R.attr.vk_field_border)
    ): Drawable = buildStatefulDrawable(
        context,
        R.drawable.vkui_edittext_default_bg,
        focusedBackgroundColor,
        defBackgroundColor,
        focusedBorderColor,
        defBorderColor
    )

    /** Background for EditText when error occurs */
    fun getEditTextBackgroundErrorDrawable(
        context: Context,
        @ColorInt focusedBackgroundColor: Int = context.resolveColor(R.attr.vk_field_error_background),
        @ColorInt defBackgroundColor: Int = context.resolveColor(R.attr.vk_field_error_background),
        @ColorInt focusedBorderColor: Int = context.resolveColor(R.attr.vk_destructive),
        @ColorInt defBorderColor: Int = context.resolveColor(R.attr.vk_field_border)
    ): Drawable = buildStatefulDrawable(
        context,
        R.drawable.vkui_edittext_default_bg,
        focusedBackgroundColor,
        defBackgroundColor,
        focusedBorderColor,
        defBorderColor
    )

    /** Background for Spinner */
    fun getSpinnerBackgroundDrawable(
        context: Context,
        @ColorInt focusedBackgroundColor: Int = context.resolveColor(R.attr.vk_field_background),
        @ColorInt defBackgroundColor: Int = context.resolveColor(R.attr.vk_field_background),
        @ColorInt focusedBorderColor: Int = context.resolveColor(R.attr.vk_accent),
        @ColorInt defBorderColor: Int = context.resolveColor(R.attr.vk_field_border)
    ): Drawable = buildStatefulDrawable(
        context,
        R.drawable.vkui_spinner_default_bg,
        focusedBackgroundColor,
        defBackgroundColor,
        focusedBorderColor,
        defBorderColor
    )
}
