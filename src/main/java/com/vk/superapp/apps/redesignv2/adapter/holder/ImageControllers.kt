/*
 * Adapts a holder's ImageView to VKImageController. A URL is loaded with Glide and a drawable is
 * set directly, and both apply or clear the requested tint first.
 */
package com.vk.superapp.apps.redesignv2.adapter.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vk.core.ui.image.VKImageController

/** An image controller over the holder's image view [id]: a url is loaded by Glide, a drawable shown as it is. */
fun RecyclerView.ViewHolder.createImageController(@IdRes id: Int): VKImageController<View> {
    // Looked up once, when the controller is created, and reused for every later load.
    val imageView = itemView.findViewById<ImageView>(id)
    return object : VKImageController<View> {
        override val view: View = imageView

        override fun load(url: String?, params: VKImageController.ImageParams) {
            applyTint(params)
            // Glide.with(imageView) ties the request to the view's lifecycle. into(imageView)
            // replaces any earlier request on the same view, so a recycled row does not show a
            // stale image.
            Glide.with(imageView).load(url).into(imageView)
        }

        override fun load(drawable: Drawable?, params: VKImageController.ImageParams) {
            applyTint(params)
            imageView.setImageDrawable(drawable)
        }

        private fun applyTint(params: VKImageController.ImageParams) {
            // The filter is cleared when there is no tint, because reused holders would otherwise
            // keep the previous row's tint.
            if (params.tint != null) imageView.setColorFilter(params.tint) else imageView.clearColorFilter()
        }
    }
}
