/*
 * Gathers stateless location helpers in one singleton: checking whether device location is on,
 * checking whether coarse location permission is granted, and prompting the user to open location
 * settings. It also exposes a process-wide error sink by delegating to a single ErrorManager, so
 * any caller's setErrorHandler replaces the handler used by every later handleError call.
 * GpsLocationReceiver ties these together. On a providers-changed broadcast it re-reads the
 * location mode through isLocationEnabled and reports on or off to its listener.
 */
package com.vk.location.common

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.vk.core.util.NoLocation

object LocationCommon {
    val NO_LOCATION: Location = NoLocation
    private val errorManager = ErrorManager()

    fun isLocationEnabled(context: Context): Boolean {
        return try {
            // Only LOCATION_MODE_OFF counts as disabled, and any other mode counts as enabled; a
            // missing setting is treated as disabled.
            val mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            mode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
    }

    fun hasLocationPermission(context: Context): Boolean {
        return try {
            // Only the coarse permission is checked, and any exception from the check is reported
            // as not granted.
            val permission = Manifest.permission.ACCESS_COARSE_LOCATION
            val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            granted
        } catch (e: Throwable) {
            false
        }
    }

    const val LOCATION_ACTION = "android.location.PROVIDERS_CHANGED"
    const val REQUEST_CHECK_SETTINGS = 128

    /**
     * The positive button opens the system location settings before calling onGoToSettings, while
     * tapping Cancel or dismissing the dialog calls onCancel.
     */
    fun showTurnOnLocationDialog(context: Context, onGoToSettings: (() -> Unit)? = null, onCancel: (() -> Unit)? = null) {
        AlertDialog.Builder(context)
            .setTitle(R.string.location_disabled_title)
            .setMessage(R.string.location_disabled)
            .setPositiveButton(R.string.open_settings) { _, _ ->
                context.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                onGoToSettings?.invoke()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel?.invoke() }
            .setOnCancelListener { onCancel?.invoke() }
            .show()
    }

    // Error manager

    fun setErrorHandler(handler: ((Throwable) -> Unit)?) = errorManager.setErrorHandler(handler)

    fun handleError(error: Throwable) = errorManager.handleError(error)

    class GpsLocationReceiver(val listener: LocationModuleStateListener) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is matched in full against LOCATION_ACTION as a regular expression, and
            // the intent must carry an action.
            if (Regex(LOCATION_ACTION).matches(intent.action!!)) {
                // The mode is re-read rather than taken from the intent, so the listener gets the
                // current state.
                if (isLocationEnabled(context)) {
                    listener.onTurnOn()
                } else {
                    listener.onTurnOff()
                }
            }
        }

        interface LocationModuleStateListener {
            fun onTurnOn()
            fun onTurnOff()
        }
    }
}
