/*
 * Shows the SAT sign-in's progress as a dialog the user can't cancel, and its errors as short
 * toasts, over one activity.
 */
package com.vk.auth.satauth

import android.app.ProgressDialog
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

/** The SAT sign-in's progress and errors, shown over one activity. */
@Suppress("DEPRECATION")
class VkSatAuthenticatorView(val activity: FragmentActivity) : VkSatAuthenticatorContract.View {

    private var progress: ProgressDialog? = null

    override fun showProgress(show: Boolean) {
        if (show) {
            // Allows at most one dialog at a time, and none once the activity is finishing.
            if (progress == null && !activity.isFinishing) {
                progress = ProgressDialog(activity).apply {
                    setCancelable(false)
                    show()
                }
            }
        } else {
            // Clearing the field lets the next showProgress(true) create a new dialog.
            progress?.dismiss()
            progress = null
        }
    }

    override fun showErrorToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /** Closes what is still shown; the activity is going away. */
    fun onDestroy() {
        // Dismisses the dialog so it does not outlive the activity's window.
        showProgress(false)
    }
}
