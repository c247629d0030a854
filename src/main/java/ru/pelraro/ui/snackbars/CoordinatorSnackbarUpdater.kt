/*
 * Adds to SnackbarUpdater only the anchor lookup: the view with anchorId in the hosting activity,
 * and only while that view is visible. The short constructor passes View.NO_ID, which findViewById
 * never matches, so those snackbars get no anchor.
 */
package ru.pelraro.ui.snackbars

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import ru.pelraro.snackbar.SnackbarUpdater

/**
 * Shows a screen's snackbars in its coordinator layout, above the view [anchorId] (the bottom bar)
 * while that is shown. Each shown snackbar is kept under its params until it is hidden or replaced.
 */
class CoordinatorSnackbarUpdater(
        coordinatorLayout: ViewGroup?,
        inflater: LayoutInflater,
        context: Context,
        @IdRes private val anchorId: Int
) : SnackbarUpdater(coordinatorLayout, inflater, context, null) {

    /** Snackbars without an anchor view. */
    constructor(coordinatorLayout: ViewGroup?, inflater: LayoutInflater, context: Context) :
            this(coordinatorLayout, inflater, context, View.NO_ID)

    /**
     * Also null when the context is not an Activity, or when the view is invisible or gone.
     */
    override fun anchor(): View? =
            (context as? Activity)?.findViewById<View>(anchorId)?.takeIf { it.visibility == View.VISIBLE }
}
