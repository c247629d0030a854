/*
 * Resolves colour attributes against a context's theme and applies them to text spans, drawables
 * and a toolbar's navigation icon. Tinting always works on a mutated drawable. The tinting
 * getDrawable throws IllegalArgumentException when it gets no drawable, where the plain one
 * returns null.
 */
package com.vk.palette

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import com.vk.core.extensions.resolveColor

/** Colours taken from the current theme's attributes. */
object VkThemeHelperBase {

    /** The colour that the theme attribute [attr] names in [context]'s theme. */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.resolveColor(attr)

    /** A span that colours text with the theme colour of [attr]. */
    fun getColorSpan(context: Context, @AttrRes attr: Int): ForegroundColorSpan =
        ForegroundColorSpan(resolveColor(context, attr))

    /** The drawable [res], or null when [context] has none such. */
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = AppCompatResources.getDrawable(context, res)

    /** The drawable [res] tinted with the theme colour of [tintAttr]. */
    fun getDrawable(context: Context, @DrawableRes res: Int, @AttrRes tintAttr: Int): Drawable =
        requireNotNull(getDrawable(context, res)).mutate().apply { setTint(resolveColor(context, tintAttr)) }

    /** Puts the drawable [res] on [toolbar] as its navigation icon, tinted with the theme's header tint. */
    fun setNavigationIconWithThemeColor(toolbar: Toolbar, @DrawableRes res: Int) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. The tint comes from colorControlNormal, and a
        // null drawable leaves the toolbar with no navigation icon.
        toolbar.navigationIcon = getDrawable(toolbar.context, res)?.mutate()?.apply {
            setTint(resolveColor(toolbar.context, androidx.appcompat.R.attr.colorControlNormal))
        }
    }
}
