/*
 * Slides a view vertically between a shown position at y 0 and a hidden position one view height
 * lower, for the toolbar scroll helper.
 */
package ru.pelraro.ui.fragments.mailbox

import android.animation.Animator
import android.view.View
import ru.pelraro.view.toolbar.ToolbarScrollHelper

class SlideAnimator(private val view: View) : ToolbarScrollHelper.AnimatorFactory {

    private val viewHeight: Float
        get() = view.height.toFloat()

    private val shownY: Float
        get() = 0f

    /**
     * Equals the view height, read at call time. For a 120 px view, hiding sets y to 120 and both
     * animations travel 120; before layout every value is 0.
     */
    private val slideDistance: Float
        get() = Math.abs(viewHeight - shownY)

    fun hideInstantly(): SlideAnimator {
        view.y = viewHeight
        return this
    }

    fun showInstantly(): SlideAnimator {
        view.y = shownY
        return this
    }

    override fun createSlideInAnimator(duration: Int): Animator {
        return ToolbarScrollHelper.getYAnimation(view, shownY, slideDistance, duration)
    }

    override fun createSlideOutAnimator(duration: Int): Animator {
        return ToolbarScrollHelper.getYAnimation(view, viewHeight, slideDistance, duration)
    }
}
