/*
 * Builds the toolbar picture from the app's icon, tinted with a colour taken from a theme
 * attribute.
 */
package com.vk.auth.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.core.extensions.resolveColor

/** The VK sign-in toolbar's picture. */
object VkConnectToolbarUtils {

    /** The app's icon, tinted with the theme's colour [tintAttr]. */
    fun getToolbarPicture(context: Context, @AttrRes tintAttr: Int): Drawable {
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same icon. wrap lets DrawableCompat tint it on every version. The !! throws if the
        // icon can't be loaded.
        val picture = DrawableCompat.wrap(ContextCompat.getDrawable(context, context.applicationInfo.icon)!!.mutate())
        DrawableCompat.setTint(picture, context.resolveColor(tintAttr))
        return picture
    }
}
