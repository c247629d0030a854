/*
 * Passes Glide's start, failure and ready callbacks straight to one ImageView, and sizes the
 * request from that view.
 */
package ru.pelraro.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Shows a loaded avatar in its image view; the placeholder (and, when the load fails, the error
 * drawable) is shown there meanwhile. The size asked for is the view's, or the image's own while
 * the view is not laid out yet.
 */
open class AvatarImageTarget(private val imageView: ImageView) : ImageTarget(imageView) {

    /** The drawable resource shown while the image loads (0: none). */
    var placeholder: Int = 0

    /**
     * A view not yet laid out has width 0, so Glide is asked for the image's own size instead of a
     * zero-pixel one.
     */
    override fun getWidth(): Int = if (imageView.width > 0) imageView.width else Target.SIZE_ORIGINAL

    override fun getHeight(): Int = if (imageView.height > 0) imageView.height else Target.SIZE_ORIGINAL

    /**
     * Glide's placeholder drawable, when the request set one, wins over the placeholder resource;
     * with neither, the view keeps whatever it showed.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder)
        } else if (this.placeholder != 0) {
            imageView.setImageResource(this.placeholder)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A null error drawable leaves the placeholder in place.
        if (errorDrawable != null) {
            imageView.setImageDrawable(errorDrawable)
        }
    }

    /**
     * The transition is ignored, so the bitmap appears without animation.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
    }
}
