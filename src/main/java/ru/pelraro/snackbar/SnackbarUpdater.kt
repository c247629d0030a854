package ru.pelraro.snackbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a screen's snackbars from its root view [parent], above [anchor] when one is given. Each
 * shown snackbar is kept under its params until it is hidden or replaced.
 */
class SnackbarUpdater(
    private val parent: View,
    inflater: LayoutInflater,
    private val activity: Activity,
    private val anchor: View?
) : SnackbarHost {

    private val shown = HashMap<SnackbarParams, Snackbar>()

    override fun showSnackbar(params: SnackbarParams): Boolean {
        if (activity.isFinishing) {
            return false
        }
        val snackbar = Snackbar.make(parent, params.message.orEmpty(), Snackbar.LENGTH_LONG)
        if (anchor != null) {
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
