/*
 * Context helpers: finding the activity behind a context, loading drawables through AppCompat, and
 * reading a colour from the theme.
 */
package com.vk.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/** The activity this context is or wraps, or null when there is none. */
fun Context.toActivitySafe(): Activity? {
    var context: Context? = this
    // Walks down the chain of wrappers' base contexts. The walk ends with null at the first
    // context that is not a wrapper, or when the chain holds no activity.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/** The drawable [res], loaded through AppCompat so vector drawables work on old versions. */
fun Context.getDrawableCompat(@DrawableRes res: Int): Drawable = AppCompatResources.getDrawable(this, res)!!

/** The colour that the theme attribute [attr] names in this context's theme. */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A non-zero resourceId means the attribute points at a colour resource, which is then loaded;
    // otherwise the colour value is stored directly in data.
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
