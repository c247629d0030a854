/*
 * Delays a progress dialog so that quick work never shows one. show posts a runnable to the
 * handler. dismiss removes that runnable if it is still pending, and otherwise closes the dialog
 * it created. The caller sets disposable, and cancelling the dialog disposes it.
 */
package com.vk.core.extensions

import android.app.Activity
import android.app.ProgressDialog
import android.os.Handler
import androidx.annotation.StringRes
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Shows a progress dialog for a running subscription once [show]'s delay has passed, unless
 * [dismiss] came first. Cancelling the dialog (back key, or a touch outside when [cancelByClick])
 * disposes [disposable].
 */
@Suppress("DEPRECATION")
internal class ProgressDialogHolder(
    private val activity: Activity,
    private val handler: Handler,
    @StringRes private val strRes: Int,
    private val cancelable: Boolean,
    private val cancelByClick: Boolean
) {
    var disposable: Disposable? = null

    private var dialog: ProgressDialog? = null

    private val showRunnable = Runnable {
        // Does nothing if the activity is finishing by the time the delay ends.
        if (activity.isFinishing) return@Runnable
        dialog = ProgressDialog(activity).apply {
            setMessage(activity.getString(strRes))
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelByClick)
            setOnCancelListener { disposable?.dispose() }
            show()
        }
    }

    fun show(delay: Long) {
        handler.postDelayed(showRunnable, delay)
    }

    fun dismiss() {
        handler.removeCallbacks(showRunnable)
        // Posted through the handler, so the dialog is closed on the handler's thread. Example:
        // with show(500) and dismiss 200 ms later, the runnable is removed and no dialog ever
        // appears.
        handler.post {
            dialog?.let { if (it.isShowing) it.dismiss() }
            dialog = null
        }
    }
}
