/*
 * Adapts plates for a bottom-sheet layout. A plate without an image has its image view removed
 * from layout. Each inflated holder gets its sheet container clipped to an outline with only the
 * top corners rounded. createViewHolder inflates the view without attaching it to the parent,
 * wraps it in a ViewHolder, and then installs the outline on the container.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout

import com.my.mail.R

import ru.pelraro.ui.presentation.PlatePresenter
import ru.pelraro.utils.toPixels

class BottomPlateAdapter(presenter: PlatePresenter)
    : BasePlateAdapter(presenter) {

    override fun bindImage(image: ImageView, plate: PlatePresenter.PlateViewModel, llButtons: LinearLayout) {
        if (plate.hasImage()) {
            super.bindImage(image, plate, llButtons)
        } else {
            // GONE, unlike INVISIBLE, frees the image's space so the buttons and text close up.
            image.visibility = View.GONE
        }
    }

    fun createViewHolder(parent: ViewGroup?, context: Context): ViewHolder {
        return LayoutInflater
                .from(context)
                .inflate(R.layout.bottom_plate, parent, false)
                .let(::ViewHolder)
                .also { holder ->
                    holder.itemView.findViewById<View>(R.id.sheet_container).apply {
                        outlineProvider = RoundedOutlineProvider
                        // Without this flag the outline only affects shadows, and the children
                        // would still draw square corners.
                        clipToOutline = true
                    }
                }
    }

    class ViewHolder(itemView: View) : BasePlateAdapter.BasePlateHolder(itemView)

    private object RoundedOutlineProvider : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline?) {
            if (outline != null) {
                val radius = DP_RADIUS.toPixels(view.context)
                // The rectangle reaches radius pixels below the view's bottom edge, so the lower
                // rounded corners fall outside the view and only the top two corners appear
                // rounded.
                outline.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
            }
        }
    }

    companion object {
        private const val DP_RADIUS = 12f
    }
}
