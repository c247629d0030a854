/*
 * A single-option sidebar adapter that can put a promo badge, a filled circle with a star on top,
 * at the right end of the title. Setting promoVisible rebuilds the title's compound drawables.
 * getView stores the title view from each view it returns and then refreshes the drawables.
 * Because of this, setting promoVisible before any getView only records the flag, and the badge
 * appears on the next getView. When tracking is enabled, each getView call also logs a view event
 * carrying the promo state.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.my.mail.R

import ru.pelraro.analytics.MailAppDependencies

open class OfflineBonusSidebarItem(
    context: Context,
    optionItemInfo: OptionsAdapter.OptionsItem
) : BaseOptionAdapter(context, listOf(optionItemInfo), true, false) {

    private var titleView: TextView? = null

    /**
     * The title is updated right away whenever the flag changes, but only if a title view was
     * captured earlier.
     */
    var promoVisible: Boolean = false
        set(value) {
            field = value
            updateDrawables()
        }

    private fun updateDrawables() {
        titleView?.apply {
            // The left, top and bottom drawables are kept as they are; only the right slot is
            // replaced or cleared.
            val drawableLeft = compoundDrawables[0]
            val drawableTop = compoundDrawables[1]
            val drawableRight = if (promoVisible) {
                createPromoDrawable(
                    this@OfflineBonusSidebarItem.context.resources
                        .getDimensionPixelSize(R.dimen.bonus_offline_sidebar_promo_padding_right)
                )
            } else {
                null
            }
            val drawableBottom = compoundDrawables[3]

            setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft,
                drawableTop,
                drawableRight,
                drawableBottom
            )
        }
    }

    /**
     * paddingRight moves the circle's center left of the bounds' center by that many pixels.
     */
    private fun createPromoDrawable(paddingRight: Int): Drawable = object : Drawable() {
        private val circleRadius = this@OfflineBonusSidebarItem.context.resources.getDimensionPixelSize(R.dimen.bonus_offline_sidebar_promo_circle_radius)
        private val starRadius = this@OfflineBonusSidebarItem.context.resources.getDimensionPixelSize(R.dimen.bonus_offline_sidebar_promo_star_radius)

        override fun draw(canvas: Canvas) {
            // For example, bounds centered at x = 50 with paddingRight = 8 put the circle at x =
            // 42.
            val circleCenterX = bounds.exactCenterX() - paddingRight
            canvas.drawCircle(
                circleCenterX,
                bounds.exactCenterY(),
                circleRadius.toFloat(),
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // A new Paint and color lookup is made on every draw call.
                    color = ContextCompat.getColor(this@OfflineBonusSidebarItem.context, R.color.promo_view)
                })
            // The star is centered on the circle, computed from this drawable's bounds
            val starCenterX = circleCenterX.toInt()
            val starCenterY = bounds.exactCenterY().toInt()
            // The star box spans starRadius on each side of the circle's center.
            val starBottom = bounds.centerY() + starRadius
            this@OfflineBonusSidebarItem.context.resources.getDrawable(R.drawable.ic_star_promo_small, null).apply {
                setBounds(
                    starCenterX - starRadius,
                    starCenterY - starRadius,
                    starCenterX + starRadius,
                    starBottom
                )
            }.draw(canvas)
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun setAlpha(alpha: Int) {}

        // The drawable reports itself as opaque whatever it actually paints.
        override fun getOpacity(): Int = PixelFormat.OPAQUE
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getView(position, convertView, parent)
            .apply {
                // The title view is looked up again on every getView call, so it always refers to
                // the most recently returned view.
                titleView = findViewById(com.vk.qr.R.id.text)
                updateDrawables()
            }.also {
                // This runs on every getView call, so rebinding the same row logs the event again.
                if (isTrackingEnabled()) {
                    MailAppDependencies.analytics(context).bonusOfflineSidebarView(promoVisible)
                }
            }
    }
}
