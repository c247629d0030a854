/*
 * Frames a paged list with a spinner and a message text and shows one state at a time. Subclasses
 * supply contentView, and the show methods switch visibility. The message view's tag records
 * whether it shows the empty or the error text, which decides whether a tap retries.
 */
package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A paged list's frame: it shows one of its states at a time, the list, a loading spinner, an
 * empty text or an error text that retries the load when tapped.
 */
abstract class AbstractPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class LayoutType { LINEAR, GRID }

    /** Builds the list's layout manager of one [LayoutType]; buildAndSet puts it on the list. */
    abstract inner class LayoutManagerBuilder(val type: LayoutType) {
        /**
         * Implementations build the manager and put it on the list.
         */
        abstract fun buildAndSet()
    }

    private val loadingView = ProgressBar(context).apply { isIndeterminate = true }
    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }
    private var retryListener: (() -> Unit)? = null

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Only the error state retries; a tap on the empty text does nothing, and nothing happens
        // without a listener.
        messageView.setOnClickListener { if (messageView.tag == ERROR) retryListener?.invoke() }
    }

    /** The view that holds the items. */
    protected abstract val contentView: View

    /**
     * Returns a builder for the given type; no manager is set until its buildAndSet runs.
     */
    abstract fun initLayoutManager(type: LayoutType): LayoutManagerBuilder

    /** Pull-to-refresh; this frame has none, so there is nothing to switch. */
    open fun setSwipeRefreshEnabled(enabled: Boolean) {}

    /** [listener] runs when the user taps the error text; null leaves the error without a retry. */
    fun setOnReloadRetryClickListener(listener: (() -> Unit)?) {
        retryListener = listener
    }

    fun showList() = show(contentView)

    fun showLoading() = show(loadingView)

    fun showEmpty(text: CharSequence) {
        messageView.text = text
        // The tag marks this as the empty state, so a tap on it does not retry.
        messageView.tag = EMPTY
        show(messageView)
    }

    /** Says what a failed load shows; its helper sets it. */
    var errorConfiguration: PaginationHelper.ErrorViewConfiguration? = null

    /** Shows the error text for [error] (its configuration's, none without one); a tap retries. */
    fun showError(error: Throwable? = null) {
        // With no configuration the text is null, and the message view shows nothing.
        messageView.text = errorConfiguration?.errorText(error)
        messageView.tag = ERROR
        show(messageView)
    }

    private fun show(view: View) {
        for (child in listOf(contentView, loadingView, messageView)) {
            // Compared by identity: exactly the chosen view is visible, and the other two are
            // GONE, so they take no space.
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
    }

    private companion object {
        const val EMPTY = "empty"
        const val ERROR = "error"
    }
}
