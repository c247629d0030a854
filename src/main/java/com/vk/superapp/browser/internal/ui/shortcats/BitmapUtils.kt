/*
 * Renders a drawable resource, optionally tinted, into a square Screen.dp(24) bitmap for a custom
 * tab icon, and returns null if the drawable is missing or has no intrinsic size.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.vk.core.extensions.getDrawableCompat
import com.vk.core.util.Screen

object BitmapUtils {

    fun createIconForCustomTabs(context: Context, @DrawableRes res: Int, @ColorInt tint: Int): Bitmap? {
        // A zero tint leaves the drawable's own colors untouched
        val d = context.getDrawableCompat(res)
        if ((d != null) && (tint != 0)) {
            // mutate() keeps the color filter from tinting other drawables that share this
            // resource's state.
            d.mutate()
            d.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
        }

        // A non-positive intrinsic size, such as the -1 reported by drawables that have none,
        // yields null.
        return if (d != null && (d.intrinsicHeight <= 0 || d.intrinsicWidth <= 0)) {
            null
        } else if (d != null) {
            val iconSize = Screen.dp(24)
            val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
            // Convert the image to a bitmap and use it for the icon
            val canvas = Canvas(bitmap)
            val originBounds = d.bounds
            // The original bounds are restored even if drawing throws.
            try {
                d.setBounds(0, 0, canvas.width, canvas.height)
                d.draw(canvas)
            } finally {
                d.bounds = originBounds
            }

            bitmap
        } else {
            null
        }
    }
}
