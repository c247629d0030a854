/*
 * Lists what a backdrop reads from its content and does to it: the vertical offset, read as
 * translationY and set through setTranslationY, the scroll offset and range, scroll and layout
 * listeners, and the collapse fraction for a given offset.
 */
package ru.pelraro.ui.backdrop

import android.view.View
import android.view.ViewTreeObserver

/**
 * The scrolling content under a backdrop: the backdrop moves it, follows its scrolling and asks how
 * far it is collapsed.
 */
interface BackdropContent {

    interface ScrollListener {
        fun onScrolled(dx: Int, dy: Int)
    }

    val translationY: Float

    /**
     * Pairs with translationY, which is read-only here, so moving the content goes through this
     * call.
     */
    fun setTranslationY(translation: Float)

    val scrollOffset: Int

    val scrollRange: Int

    val isEnabled: Boolean

    fun addScrollListener(scrollListener: ScrollListener)

    fun clearScrollListeners()

    fun addGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener)

    fun removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener)

    val view: View

    /**
     * How much of the content's top is collapsed for the given scroll offset.
     */
    fun getCollapseFraction(offset: Int): Float

    val isAtTop: Boolean
}
