/*
 * Coordinates the two permissions VK Run needs: the Android activity-recognition runtime
 * permission and Google Fit read access to distance and step-count deltas. requestPermissions
 * first secures activity recognition through PermissionHelper, then asks for Google Fit access
 * through GoogleSignIn. The pending onGranted/onDenied callbacks are kept in singleton fields
 * until the host forwards onActivityResult, which fires one of them and clears both.
 * requestAuthFromUser instead launches a caller-supplied intent on its own request code, capped by
 * an attempt counter. Because all state lives in one object, a new request replaces the callbacks
 * of one still pending.
 */
package com.vk.superapp.vkrun

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.vk.permission.PermissionHelper
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import com.vk.superapp.bridges.getSuperappAnalytics
import com.vk.superapp.bridges.getSuperappBrowserFeatures

object VkRunPermissionHelper {

    /**
     * Distinguishes the Google Fit dialog result from the browser flow result in onActivityResult.
     */
    private const val GOOGLE_FIT_APP_REQUEST_CODE = 114

    private const val GOOGLE_FIT_BROWSER_REQUEST_CODE = 115

    /**
     * After five browser launches without a grant, requestAuthFromUser still stores the callbacks
     * but starts nothing.
     */
    private const val MAX_REQUEST_ATTEMPTS = 5

    /**
     * Set by each request and cleared by handlePermissionResult, so each stored callback fires at
     * most once.
     */
    private var grantedCallback: (() -> Unit)? = null

    private var deniedCallback: (() -> Unit)? = null

    /**
     * Counts browser launches; only a granted result resets it to zero.
     */
    private var requestAttempts = 0

    val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
        .build()

    private fun requestGoogleFitPermissions(
        context: Context,
        fragment: Fragment,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        val options = fitnessOptions
        // When access is already held, onGranted runs immediately and no callback is stored.
        if (!hasGoogleFitPermissions(context, options)) {
            grantedCallback = onGranted
            deniedCallback = onDenied

            // With no activity, the callbacks are stored but no dialog opens, so neither fires
            // until some later result arrives.
            if (fragment.getLifecycleActivity() != null) {
                val account = GoogleSignIn.getAccountForExtension(context, options)
                GoogleSignIn.requestPermissions(
                    fragment,
                    GOOGLE_FIT_APP_REQUEST_CODE,
                    account,
                    options
                )
            }
        } else {
            onGranted()
        }
    }

    fun hasPermissions(context: Context): Boolean {
        return hasGoogleFitPermissions(context, fitnessOptions) &&
                hasActivityRecognitionPermission(context)
    }

    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            GOOGLE_FIT_APP_REQUEST_CODE -> {
                // The app flow is judged by rechecking both permissions rather than by resultCode.
                val hasGoogleFitPermission = hasPermissions(context)
                handlePermissionResult(hasGoogleFitPermission)
                val permissions = listOf(
                    SuperappAnalyticsBridge.VkRunPermissionItem(
                        permission = SuperappAnalyticsBridge.VkRunPermissionItem.VkRunPermission.GOOGLE_FIT,
                        result = hasGoogleFitPermission
                    )
                )
                getSuperappAnalytics().trackVkRunPermissions(permissions)
            }

            GOOGLE_FIT_BROWSER_REQUEST_CODE -> {
                // The browser flow has no local check here, so only RESULT_OK counts as a grant.
                handlePermissionResult(resultCode == Activity.RESULT_OK)
            }
        }
    }

    fun requestAuthFromUser(
        fragment: Fragment,
        intent: Intent,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        grantedCallback = onGranted
        deniedCallback = onDenied
        // The counter grows only when the intent is actually started, not on calls made while the
        // fragment is detached.
        if (requestAttempts < MAX_REQUEST_ATTEMPTS) {
            if (fragment.isAdded && fragment.getLifecycleActivity() != null) {
                requestAttempts++
                fragment.startActivityForResult(intent, GOOGLE_FIT_BROWSER_REQUEST_CODE)
            }
        }
    }

    fun requestPermissions(fragment: Fragment, onGranted: () -> Unit, onDenied: () -> Unit) {
        val activity = fragment.getLifecycleActivity() ?: return
        if (!hasActivityRecognitionPermission(activity)) {

            // Logs the activity-recognition grant, then continues to the Google Fit step with the
            // caller's callbacks.
            fun grantedWrapper() {
                getSuperappAnalytics().trackVkRunPermissions(
                    listOf(
                        SuperappAnalyticsBridge.VkRunPermissionItem(
                            permission = SuperappAnalyticsBridge.VkRunPermissionItem.VkRunPermission.ACTIVITY_RECOGNITION,
                            result = true
                        )
                    )
                )
                requestGoogleFitPermissions(activity, fragment, onGranted, onDenied)
            }

            // Logs the refusal and stops; the Google Fit step is never reached.
            fun onDeniedWrapper() {
                getSuperappAnalytics().trackVkRunPermissions(
                    listOf(
                        SuperappAnalyticsBridge.VkRunPermissionItem(
                            permission = SuperappAnalyticsBridge.VkRunPermissionItem.VkRunPermission.ACTIVITY_RECOGNITION,
                            result = false
                        )
                    )
                )
                onDenied()
            }

            val permissions = arrayListOf<String>()
            // The runtime permission only exists from Android 10 on
            val descriptionResId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
                R.string.vk_permissions_vkrun_activity_recognition
            } else {
                // Zero marks that no runtime permission exists on this Android version.
                0
            }

            if (descriptionResId != 0) {
                PermissionHelper.checkAndRequestPermissionsWithCallback(
                    fragment.getLifecycleActivity(),
                    permissions.toTypedArray(),
                    descriptionResId,
                    descriptionResId,
                    ::grantedWrapper
                ) { _ -> onDeniedWrapper() }
            } else {
                // Below Android 10 the grant path runs at once, so analytics still records
                // activity recognition as granted.
                grantedWrapper()
            }
        } else {
            requestGoogleFitPermissions(activity, fragment, onGranted, onDenied)
        }
    }

    private fun handlePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            // Resetting here gives a user who eventually grants a fresh set of five browser
            // attempts.
            requestAttempts = 0
            grantedCallback?.invoke()
        } else {
            deniedCallback?.invoke()
        }
        grantedCallback = null
        deniedCallback = null
    }

    private fun hasGoogleFitPermissions(context: Context, options: FitnessOptions): Boolean {
        val browserFeatures = getSuperappBrowserFeatures()
        val googlePermissionFeature = browserFeatures?.getGoogleAccountPermissionFeature()
        // The browser path applies only when the bridge supplies the feature and reports it
        // available.
        val useBrowser =
            browserFeatures != null
                    && googlePermissionFeature != null
                    && googlePermissionFeature.isFeatureAvailable()

        // In browser mode the account is looked up by the email and fitness read scopes instead of
        // by the fitness options extension.
        val account = if (useBrowser) {
            GoogleSignIn.getAccountForScopes(
                context,
                Scope(Scopes.EMAIL),
                Scope("https://www.googleapis.com/auth/fitness.activity.read")
            )
        } else {
            GoogleSignIn.getAccountForExtension(context, options)
        }

        // Whichever account was chosen, it must cover the distance and step read types in options.
        return GoogleSignIn.hasPermissions(
            account,
            options
        )
    }

    private fun hasActivityRecognitionPermission(context: Context): Boolean {
        // Before Android 10 this is always true, since the permission is not requested at runtime
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) == PackageManager.PERMISSION_GRANTED
    }
}
