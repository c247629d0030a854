/*
 * Global layout listener that keeps a promotion bubble attached to its target view. On each layout
 * pass it either closes the dialog when the target is no longer shown, or asks the activity for
 * the target again and re-places the bubble with the new IntArray.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.view.View
import android.view.ViewTreeObserver

class PromoteLayoutListener(
    private val pair: Pair<View?, IntArray?>,
    private val dialog: PromoteViewDialog,
    private val viewId: Int,
    private val promoteView: PromoteView?
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!pair.first!!.isShown) {
            // Target must be shown, or we must close it!
            dialog.onTargetHidden()
            // Unregisters itself so the hidden target stops calling into a closing dialog.
            pair.first!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }
        // Target view was changed!
        dialog.prepareTarget(viewId)
        val viewPair = dialog.findViewToPromote(viewId)
        viewPair?.let {
            promoteView?.prepareBubble(viewPair.second)
        }
    }
}
