/*
 * Defines how image views are driven: callers give a url or a drawable plus parameters, and the
 * implementation puts the image into its view.
 */
package com.vk.core.ui.image

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt

/** Shows an image in its [view]: loaded from a url or given as a drawable, drawn as [ImageParams] say. */
interface VKImageController<V : View> {

    val view: V

    /** How an image is drawn: [tint], when given, colours it. */
    data class ImageParams(@ColorInt val tint: Int? = null)

    fun load(url: String?, params: ImageParams)

    fun load(drawable: Drawable?, params: ImageParams)
}
