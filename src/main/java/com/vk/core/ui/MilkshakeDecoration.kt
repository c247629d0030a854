/*
 * Decorates a RecyclerView by asking a MilkshakeProvider about each adapter position:
 * getItemOffsets reserves the section padding above each item, and onDraw draws the separators.
 * Both setters return this, so they can be chained.
 */
package com.vk.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * Draws a list's separators where its [MilkshakeProvider] asks for one (a hairline under the row,
 * inset by the horizontal padding) and leaves the provider's section padding above a section.
 */
class MilkshakeDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var provider: MilkshakeProvider? = null
    private var horizontalPadding = 0
    private val paint = Paint().apply {
        color = context.resources.getColor(android.R.color.darker_gray, context.theme)
        // Half a dp: at density 3 the line is 1.5 pixels thick.
        strokeWidth = Screen.dpFloat(0.5f)
    }

    fun setSeparatorHorizontalPadding(padding: Int) = apply { horizontalPadding = padding }

    fun setProvider(provider: MilkshakeProvider) = apply { this.provider = provider }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items without an adapter position get no top offset set here; with no provider the
        // offset is 0.
        if (position != RecyclerView.NO_POSITION) outRect.top = provider?.getSectionPadding(position) ?: 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val provider = provider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Any non-zero type draws the same line.
            if (position == RecyclerView.NO_POSITION || provider.getSeparatorType(position) == 0) continue
            val y = child.bottom.toFloat()
            // With width 1080, no list padding and horizontal padding 48, the line runs from x 48
            // to 1032 at the child's bottom edge.
            canvas.drawLine((parent.paddingLeft + horizontalPadding).toFloat(), y,
                (parent.width - parent.paddingRight - horizontalPadding).toFloat(), y, paint)
        }
    }
}
