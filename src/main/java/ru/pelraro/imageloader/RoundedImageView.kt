/*
 * Rounds an image view's corners through its outline rather than by drawing a rounded bitmap.
 */
package ru.pelraro.imageloader

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import ru.pelraro.utils.TextViewUtils

/**
 * An image view whose picture can be clipped to rounded corners.
 */
open class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** Clips the image to corners of the given radius (8dp unless told). */
    fun applyRoundCorners(radiusPx: Float = TextViewUtils.dpToPx(8f, context).toFloat()) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is asked for with the view's current size, so the rounding follows
                // later resizes.
                outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
            }
        }
        // Without this the outline only shapes shadows, and the image is drawn square.
        clipToOutline = true
    }
}
