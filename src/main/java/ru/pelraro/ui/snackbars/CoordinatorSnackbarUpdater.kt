package ru.pelraro.ui.snackbars

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.snackbar.SnackbarParams

/**
 * Shows a screen's snackbars in its coordinator layout, above the view [anchorId] (the bottom bar)
 * while that is shown. Each shown snackbar is kept under its params until it is hidden or replaced.
 */
class CoordinatorSnackbarUpdater(
        private val coordinatorLayout: CoordinatorLayout?,
        private val inflater: LayoutInflater,
        private val activity: Activity,
        @IdRes private val anchorId: Int
) : SnackbarHost {

    private val shown = HashMap<SnackbarParams, Snackbar>()

    override fun showSnackbar(params: SnackbarParams): Boolean {
        val parent = coordinatorLayout ?: return false
        val snackbar = Snackbar.make(parent, params.message.orEmpty(), Snackbar.LENGTH_LONG)
        val anchor = activity.findViewById<View>(anchorId)
        if (anchor != null && anchor.visibility == View.VISIBLE) {
            snackbar.anchorView = anchor
        }
        if (params.textAlignment == SnackbarParams.TextAlignment.CENTER) {
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    ?.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (shown[params] === transientBottomBar) {
                    shown.remove(params)
                }
            }
        })
        shown[params] = snackbar
        snackbar.show()
        return true
    }

    override fun updateSnackbar(oldParams: SnackbarParams, newParams: SnackbarParams) {
        hideSnackbar(oldParams)
        showSnackbar(newParams)
    }

    override fun hideSnackbar(params: SnackbarParams) {
        shown.remove(params)?.dismiss()
    }
}
