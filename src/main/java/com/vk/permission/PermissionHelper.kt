/*
 * Checks runtime permissions and asks for the missing ones through a headless fragment. The helper
 * fills that fragment's fields and adds it to the activity. The fragment's onCreate launches the
 * system request, and its result callback answers onGranted or onDenied and then removes the
 * fragment. The callbacks live only in those fields, so a request has to reach the fragment
 * through this helper.
 */
package com.vk.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Runtime permissions asked for with a callback. */
object PermissionHelper {

    /**
     * Answers [onGranted] at once when [activity] holds all [permissions]; else asks for the ones it
     * lacks, first explaining them ([rationaleRes]) when the system says so, and answers [onGranted]
     * or [onDenied] with the refused ones. Refused for good, the user is offered the app's settings
     * ([settingsRes]).
     */
    fun checkAndRequestPermissionsWithCallback(
        activity: Activity?,
        permissions: Array<String>,
        @StringRes rationaleRes: Int,
        @StringRes settingsRes: Int,
        onGranted: () -> Unit,
        onDenied: (List<String>) -> Unit
    ) {
        // Anything but a FragmentActivity, null included, returns without calling either callback.
        val host = activity as? FragmentActivity ?: return
        // Only permissions not yet held are asked for, so onDenied never lists one that was
        // already granted.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(host, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onGranted()
            return
        }
        val request = PermissionRequestFragment().also {
            it.permissions = missing.toTypedArray()
            it.settingsRes = settingsRes
            it.onGranted = onGranted
            it.onDenied = onDenied
        }
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, where commit() would throw.
        val ask = {
            host.supportFragmentManager.beginTransaction().add(request, PermissionRequestFragment.TAG).commitAllowingStateLoss()
            Unit
        }
        // One permission that needs an explanation is enough to show the dialog first. Declining
        // it, by Cancel or back, reports every missing permission as denied and asks the system
        // nothing.
        if (missing.any { host.shouldShowRequestPermissionRationale(it) }) {
            AlertDialog.Builder(host)
                .setMessage(rationaleRes)
                .setPositiveButton(android.R.string.ok) { _, _ -> ask() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onDenied(missing) }
                .setOnCancelListener { onDenied(missing) }
                .show()
        } else {
            ask()
        }
    }

    /** Asks the system for the permissions once it is added, answers and goes. */
    class PermissionRequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var settingsRes: Int = 0
        var onGranted: (() -> Unit)? = null
        var onDenied: ((List<String>) -> Unit)? = null

        /**
         * A field initializer runs while the fragment is constructed, which is before onCreate, as
         * registerForActivityResult requires.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val denied = result.filterValues { granted -> !granted }.keys.toList()
            val host = activity
            if (denied.isEmpty()) {
                onGranted?.invoke()
            } else {
                onDenied?.invoke(denied)
                // A denial with no rationale to show means the system won't ask again, so the
                // settings offer follows onDenied. If any denied permission still has a rationale,
                // no offer is made.
                if (host != null && denied.none { host.shouldShowRequestPermissionRationale(it) }) {
                    offerSettings(host)
                }
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Restored after the process went, it has no one to answer
            if (savedInstanceState == null && onGranted != null) {
                // Only the helper sets onGranted, so null here marks a fragment that
                // checkAndRequestPermissionsWithCallback did not create.
                launcher.launch(permissions)
            } else {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }

        /**
         * Opens the system's details screen for this app, where the permissions can be granted by
         * hand; Cancel just closes the dialog.
         */
        private fun offerSettings(host: Activity) {
            AlertDialog.Builder(host)
                .setMessage(settingsRes)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    host.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", host.packageName, null))
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        companion object {
            const val TAG = "permission_request"
        }
    }
}
