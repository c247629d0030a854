/*
 * Full-screen overlay that spotlights one view. prepareViewToPromote sets the text and measures
 * the target, and prepareBubble turns the target's screen position into a circle centre in this
 * view's own coordinates. onDraw dims everything outside that circle and can add an arrow. The
 * bubble TextView hangs below the circle, or below the arrow when it is on. Every touch is
 * consumed, and the release point is sorted into inside or outside the circle for the listener.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Dims the screen but a circle around the promoted view and shows the promo text in a bubble
 * beside it (with an arrow pointing at it when asked). A tap on the circle is the dismiss click, a
 * tap elsewhere the action click.
 */
class PromoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface PromoteClickListener {
        fun onPromoActionClicked()
        fun onPromoDismissClicked()
    }

    private val dimPaint = Paint().apply { color = Color.argb(0xB0, 0, 0, 0) }
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bubble = TextView(context).apply {
        setBackgroundColor(Color.WHITE)
        setTextColor(Color.BLACK)
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }
    private var listener: PromoteClickListener? = null
    /**
     * Centre, radius and circle bottom are in this view's coordinates and stay 0 until a target
     * has been prepared.
     */
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var targetBottom = 0f
    private var arrowEnabled = false
    private var targetWidth = 0
    private var targetHeight = 0

    init {
        // A ViewGroup skips onDraw by default, so without this neither the dim nor the arrow would
        // be painted.
        setWillNotDraw(false)
        addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    /**
     * [coordinates] is where [target] stands on the screen (its left and top).
     */
    fun prepareViewToPromote(target: View?, coordinates: IntArray?, text: String, icon: String, isPointerArrowEnabled: Boolean) {
        bubble.text = if (icon.isBlank()) text else "$icon $text"
        arrowEnabled = isPointerArrowEnabled
        if (target != null) {
            // Half the diagonal, so the circle encloses the whole target rectangle: a 40x30 target
            // gets hypot(20, 15) = 25.
            radius = Math.hypot(target.width / 2.0, target.height / 2.0).toFloat()
            targetWidth = target.width
            targetHeight = target.height
            prepareBubble(coordinates, target.width, target.height)
        }
    }

    /** Moves the circle and the bubble to the target's new place. */
    fun prepareBubble(coordinates: IntArray?) {
        prepareBubble(coordinates, targetWidth, targetHeight)
    }

    private fun prepareBubble(coordinates: IntArray?, width: Int, height: Int) {
        // Null coordinates leave the circle and the bubble where they were.
        if (coordinates == null) return
        val own = IntArray(2)
        getLocationOnScreen(own)
        // Screen coordinates minus this view's own screen position give local ones. A 40x30 target
        // at (100, 400), with this view at (0, 80), centres at (120, 335).
        centerX = coordinates[0] - own[0] + width / 2f
        centerY = coordinates[1] - own[1] + height / 2f
        targetBottom = centerY + radius
        // The bubble starts at the arrow's base, ARROW_SIZE dp below the circle, or right at the
        // circle's bottom without the arrow.
        val arrow = if (arrowEnabled) ARROW_SIZE * resources.displayMetrics.density else 0f
        bubble.translationY = targetBottom + arrow
        invalidate()
    }

    fun setPromoteClickListener(listener: PromoteClickListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // The circle is clipped out first so drawRect dims everything but it. save and restore
        // keep that clip off the arrow drawn next.
        canvas.clipOutPath(Path().apply { addCircle(centerX, centerY, radius, Path.Direction.CW) })
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas.restore()
        if (arrowEnabled) {
            val size = ARROW_SIZE * resources.displayMetrics.density
            canvas.drawPath(Path().apply {
                moveTo(centerX, targetBottom)
                lineTo(centerX - size, targetBottom + size)
                lineTo(centerX + size, targetBottom + size)
                close()
            }, arrowPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val dx = event.x - centerX
            val dy = event.y - centerY
            if (dx * dx + dy * dy <= radius * radius) {
                listener?.onPromoDismissClicked()
            } else {
                listener?.onPromoActionClicked()
            }
            performClick()
        }
        // Returning true for every event also consumes ACTION_DOWN, which is what lets ACTION_UP
        // arrive, and keeps touches from reaching views under the overlay.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private companion object {
        const val ARROW_SIZE = 8
    }
}
