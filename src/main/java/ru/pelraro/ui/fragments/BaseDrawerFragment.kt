/*
 * Bottom sheet dialog fragment that inflates a subclass's layout and caps the sheet's height at a
 * percentage of the display height by rewriting the view's layout params after layouts. Its
 * BottomSheetBehavior is reached through the dialog, so expand and the callback methods work only
 * while the dialog exists.
 */
package ru.pelraro.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import android.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.newactions.NewActionsPresenter

/**
 * A drawer shown as a bottom sheet over the screen. Subclasses give its layout and how much of the
 * screen's height it may take at most.
 */
abstract class BaseDrawerFragment : BottomSheetDialogFragment() {

    /** Makes the presenters of the drawers, over the app's data. */
    val component: Component by lazy { Component(requireContext().applicationContext) }

    val lifecycleActivity: FragmentActivity?
        get() = activity

    @LayoutRes
    abstract fun getLayoutId(): Int

    /** The most of the screen's height, in percent, that the sheet takes. */
    open fun getMaxHeightPercent(): Int = DEFAULT_MAX_HEIGHT_PERCENT

    /**
     * The fragment machinery adds the returned view itself, so the layout is inflated with
     * attachToRoot false.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after every layout; multiplying before dividing keeps integer precision, e.g. a
        // 2000 px display at 80 percent gives 2000 * 80 / 100 = 1600 px.
        view.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
            val maxHeight = v.resources.displayMetrics.heightPixels * getMaxHeightPercent() / 100
            // The new height equals maxHeight, so the next layout fails this check and the resize
            // does not repeat; the fixed height stays even if the content later shrinks.
            if (bottom - top > maxHeight) {
                v.layoutParams = v.layoutParams.apply { height = maxHeight }
            }
        }
    }

    /**
     * requireDialog throws IllegalStateException when there is no dialog yet or no longer one; the
     * cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
     */
    private fun behavior(): BottomSheetBehavior<*> = (requireDialog() as BottomSheetDialog).behavior

    /** Opens the sheet to its full height. */
    fun expand() {
        behavior().state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Registers a sheet callback set up by [setup]; it stays until [removeBottomSheetCallback]. */
    fun addBottomSheetCallback(setup: SheetCallback.() -> Unit): SheetCallback {
        // The setup block runs before registration, so its listener is set before any state change
        // arrives.
        val callback = SheetCallback().apply(setup)
        behavior().addBottomSheetCallback(callback)
        return callback
    }

    fun removeBottomSheetCallback(callback: SheetCallback) {
        behavior().removeBottomSheetCallback(callback)
    }

    /** A sheet callback whose reaction to state changes is given by [onStateChanged]. */
    class SheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        private var stateListener: ((View, Int) -> Unit)? = null

        /**
         * Keeps a single listener; a later call replaces the earlier one.
         */
        fun onStateChanged(listener: (View, Int) -> Unit) {
            stateListener = listener
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateListener?.invoke(bottomSheet, newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /** Builds the drawers' presenters on the app's data manager and preferences. */
    class Component(private val context: Context) {

        /**
         * Each call builds a new presenter from the application context that component was created
         * with.
         */
        fun createNewActionsPresenter(view: NewActionsPresenter.NewActionsView): NewActionsPresenter {
            return NewActionsPresenter(view, CommonDataManager.getInstance(context),
                    PreferenceManager.getDefaultSharedPreferences(context))
        }
    }

    companion object {
        private const val DEFAULT_MAX_HEIGHT_PERCENT = 80
    }
}
