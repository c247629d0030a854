/*
 * Base Glide target that gets a fixed size from its subclasses and leaves showing the bitmap to
 * them.
 */
package ru.pelraro.imageloader

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback

/**
 * Glide target for a bitmap shown in a view; the size it asks Glide for is [getWidth] x [getHeight].
 */
abstract class ImageTarget(private val targetView: View?) : BaseTarget<Bitmap>() {

    fun getView(): View? = targetView

    abstract fun getWidth(): Int

    abstract fun getHeight(): Int

    /**
     * The size is read once, when the request starts; a view laid out later doesn't change it.
     */
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(getWidth(), getHeight())
    }

    /**
     * getSize answers at once, so no callback is ever kept.
     */
    override fun removeCallback(cb: SizeReadyCallback) {
    }
}
