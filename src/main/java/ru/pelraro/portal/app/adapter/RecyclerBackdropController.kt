/*
 * Adapts a RecyclerView to the BackdropContent contract, passing translation, scroll offset,
 * scroll range, layout listeners and the view straight to it. Scroll listeners are wrapped and
 * tracked in a map so that each one is added only once. The collapse fraction is cached between
 * calls.
 */
package ru.pelraro.portal.app.adapter

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.ui.backdrop.BackdropContent
import kotlin.math.abs

class RecyclerBackdropController(private val recyclerView: RecyclerView) : BackdropContent {
    /**
     * Maps each backdrop listener to its wrapper, so adding the same listener a second time does
     * nothing.
     */
    private val scrollListeners: HashMap<BackdropContent.ScrollListener, RecyclerView.OnScrollListener> = HashMap()
    override val translationY: Float
        get() = recyclerView.translationY
    override fun setTranslationY(translation: Float) {
        recyclerView.translationY = translation
    }

    override val scrollOffset: Int get() = recyclerView.computeVerticalScrollOffset()
    override val scrollRange: Int get() = recyclerView.computeVerticalScrollRange()

    override val isEnabled: Boolean get() = true

    override fun addScrollListener(scrollListener: BackdropContent.ScrollListener) {
        if (!scrollListeners.containsKey(scrollListener)) {
            val wrapper = ScrollListenerWrapper(scrollListener)
            scrollListeners[scrollListener] = wrapper
            recyclerView.addOnScrollListener(wrapper)
        }
    }

    /**
     * Removes every scroll listener on the RecyclerView, including ones not added here, and then
     * forgets the wrappers.
     */
    override fun clearScrollListeners() {
        recyclerView.clearOnScrollListeners()
        scrollListeners.clear()
    }

    override fun addGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    override val view: View get() = recyclerView

    private var collapseFraction = 1.0f

    // Only a negative offset recomputes the visible share of the first item; otherwise the last value is returned.
    override fun getCollapseFraction(offset: Int): Float {
        if (offset < 0) {
            if (recyclerView.layoutManager != null && recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val topChild = layoutManager.findViewByPosition(0)
                // For example, a first item 200 px high with its top at -50 gives (200 - 50) / 200
                // = 0.75. If item 0 is not laid out, the previous value is kept.
                if (topChild != null) collapseFraction = (topChild.height - abs(topChild.top)).toFloat() / topChild.height.toFloat()
            } else {
                // A missing layout manager, or one that is not a LinearLayoutManager, sets the
                // fraction to 0.
                collapseFraction = 0f
            }
        }
        return collapseFraction
    }

    override val isAtTop: Boolean
        get() {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Position 0 counts as at top, and so does -1, which is returned when nothing is
            // visible. Unlike getCollapseFraction, this cast requires a LinearLayoutManager.
            return layoutManager.findFirstVisibleItemPosition() < 1
        }

    inner class ScrollListenerWrapper(private val wrappedScrollListener: BackdropContent.ScrollListener) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            wrappedScrollListener.onScrolled(dx, dy)
        }

    }

}
