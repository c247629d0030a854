package ru.pelraro.snackbar

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a screen's snackbars from its root view [parent], above [anchor] when one is given. Each
 * shown snackbar is kept under its params until it is hidden or replaced.
 */
open class SnackbarUpdater(
    private val parent: View?,
    inflater: LayoutInflater,
    protected val context: Context,
    private val anchor: View?
) : SnackbarHost {

    private val shown = HashMap<SnackbarParams, Snackbar>()

    /** The view the snackbars show above, or null. */
    protected open fun anchor(): View? = anchor

    override fun showSnackbar(params: SnackbarParams): Boolean {
        val view = parent
        if (view == null || (context as? Activity)?.isFinishing == true) {
            return false
        }
        val snackbar = Snackbar.make(view, params.message.orEmpty(), params.duration)
        params.actionText?.let { text -> snackbar.setAction(text) { params.actionListener?.onClick(it) } }
        anchor()?.let { snackbar.anchorView = it }
        if (params.textAlignment == SnackbarParams.TextAlignment.CENTER) {
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    ?.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                params.callback?.onShown()
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (shown[params] === transientBottomBar) {
                    shown.remove(params)
                }
                params.callback?.onDismissed()
            }
        })
        shown[params] = snackbar
        snackbar.show()
        return true
    }

    /** Shows the snackbar: the name some screens use. */
    fun updateSnackbar(params: SnackbarParams) {
        showSnackbar(params)
    }

    /** Shows the snackbar: the name some screens use. */
    fun enqueueSnackbar(params: SnackbarParams) {
        showSnackbar(params)
    }

    override fun updateSnackbar(oldParams: SnackbarParams, newParams: SnackbarParams) {
        hideSnackbar(oldParams)
        showSnackbar(newParams)
    }

    override fun hideSnackbar(params: SnackbarParams) {
        shown.remove(params)?.dismiss()
    }
}
