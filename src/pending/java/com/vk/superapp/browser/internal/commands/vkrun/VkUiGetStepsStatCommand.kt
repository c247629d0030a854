/*
 * Serves a web app's request for step statistics. It checks the calling app id against a fixed
 * list, checks that Google services are available, parses a JSON date range and aggregation format
 * into the startTime, endTime and format fields, and widens the range to whole periods. It then
 * reads steps, asking for permissions first when they are missing. The result arrives later
 * through the StepsReadObserver callback, which sends it and unregisters. Failures are reported as
 * GET_STEPS events, while success uses GET_STEPS_STAT.
 */
package com.vk.superapp.browser.internal.commands.vkrun

import android.content.Intent
import android.text.format.DateUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.superapp.api.dto.vkrun.GoogleAccountInfo
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.bridges.getSuperappBrowserFeatures
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.commands.VkUiBaseCommand
import com.vk.superapp.browser.internal.utils.VkAppsErrors.Client
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.core.utils.TimeUtils
import com.vk.superapp.vkrun.StepsReadObserver
import com.vk.superapp.vkrun.VkRunPermissionHelper
import com.vk.superapp.vkrun.counter.StepCounterHelper
import com.vk.superapp.vkrun.counter.StepCounterHelper.StepsReadFormat
import org.json.JSONObject

internal class VkUiGetStepsStatCommand(private val fragment: Fragment) :
    StepsReadObserver, VkUiBaseCommand() {
    /**
     * Throws at construction if the fragment is not attached to an activity.
     */
    private val activity: FragmentActivity = fragment.activity!!
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var format = StepsReadFormat.DAY

    private fun parseParams(data: String) {
        val json = JSONObject(data)
        // A missing date throws and reaches the catch in execute, while an unparsable one becomes
        // 0, which execute reports as INVALID_PARAMS.
        startTime = TimeUtils.parseDate(json.getString("from_date")) ?: 0
        // Move the end date to the last millisecond of that day
        endTime = TimeUtils.parseDate(json.getString("to_date"))?.plus(86399999L) ?: 0
        format = StepsReadFormat.findByValue(json.getString("format"))
        // When the range ends today, the end is clamped to now; otherwise the end of today would
        // fail the future-date check in execute.
        if (DateUtils.isToday(endTime)) {
            endTime = System.currentTimeMillis()
        }
    }

    private fun permissionDenied() {
        bridge?.sendEventFailed(
            JsApiMethodType.GET_STEPS,
            Client.USER_DENIED
        )
    }

    /**
     * Uses the fields, not arguments, so it relies on execute having already parsed and aligned
     * them before the permission request.
     */
    private fun permissionGranted() {
        fragment.activity?.let {
            StepCounterHelper.startRecording(it)
            readSteps(startTime, endTime, format)
        }
    }

    private fun trySendSteps(
        startTime: Long,
        endTime: Long,
        format: StepsReadFormat
    ) {
        // This is also the retry path after the user resolves an auth intent, which is why the
        // zero check is repeated here.
        if (!VkRunPermissionHelper.hasPermissions(activity)) {
            VkRunPermissionHelper.requestPermissions(
                fragment,
                ::permissionGranted,
                ::permissionDenied
            )
        } else if (startTime != 0L && endTime != 0L) {
            readSteps(startTime, endTime, format)
        }
    }

    override fun execute(data: String?) {
        if (bridge?.presenter?.appId !in allowedAppIds) {
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                Client.ACCESS_DENIED
            )
            return
        }
        if (!StepCounterHelper.isGoogleServicesAvailable(activity)) {
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                Client.UNSUPPORTED_PLATFORM
            )
            return
        }
        if (data.isNullOrEmpty()) {
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                Client.MISSING_PARAMS
            )
            return
        }
        try {
            parseParams(data)
            // Runs before alignment, so a WEEK, MONTH or YEAR range may still end after now once
            // widened.
            if (startTime > System.currentTimeMillis() || endTime > System.currentTimeMillis()) {
                bridge?.sendEventFailed(
                    JsApiMethodType.GET_STEPS,
                    Client.INVALID_PARAMS
                )
                return
            }
            // For example, a MONTH request for one mid-month day becomes the first through the
            // last moment of that month.
            alignToPeriod(format)
            if (startTime != 0L && endTime != 0L) {
                trySendSteps(startTime, endTime, format)
            } else {
                bridge?.sendEventFailed(
                    JsApiMethodType.GET_STEPS,
                    Client.INVALID_PARAMS
                )
            }
        } catch (e: Exception) {
            // Any parsing error, such as a missing key in the JSON, is reported as MISSING_PARAMS
            // rather than INVALID_PARAMS.
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                Client.MISSING_PARAMS
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on so that pending permission and auth callbacks can fire.
        VkRunPermissionHelper.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Called by StepCounterHelper once steps are read; it removes itself afterward so later
     * updates do not send another response.
     */
    override fun onLocalStepsUpdated(stepsInfoList: List<StepCounterInfo>, googleAccountInfo: GoogleAccountInfo) {
        // Defaults to false when the features bridge or the feature is absent.
        val isManualDetectionAvailable = getSuperappBrowserFeatures()?.getManualStepsDetectionFeature()?.isFeatureAvailable() ?: false
        val stepsJson = StepCounterInfo.stepsToJson(stepsInfoList, isManualDetectionAvailable)
        bridge?.sendEventSuccess(JsApiMethodType.GET_STEPS_STAT, JSONObject().apply {
            put("steps_list", stepsJson)
        put("google_account", GoogleAccountInfo.toJson(googleAccountInfo))
        })
        StepCounterHelper.removeObserver(this)
    }

    /**
     * DAY leaves the parsed range unchanged.
     */
    private fun alignToPeriod(format: StepsReadFormat) {
        when (format) {
            StepsReadFormat.WEEK -> {
                startTime = TimeUtils.getStartOfWeek(startTime)
                endTime = TimeUtils.getEndOfWeek(endTime)
            }
            StepsReadFormat.MONTH -> {
                startTime = TimeUtils.getStartOfMonth(startTime)
                endTime = TimeUtils.getEndOfMonth(endTime)
            }
            StepsReadFormat.YEAR -> {
                startTime = TimeUtils.getStartOfYear(startTime)
                endTime = TimeUtils.getEndOfYear(endTime)
            }
            else -> {
            }
        }
    }

    private fun readSteps(startTime: Long, endTime: Long, format: StepsReadFormat) {
        // Prevents a second registration when readSteps runs again after an auth retry.
        if (!StepCounterHelper.hasObserver(this)) {
            StepCounterHelper.addObserver(this)
        }
        // On error a failure is sent right away. If the error comes with a resolution intent, the
        // user is also asked to authorize, and on success the read is retried with the same
        // captured range.
        StepCounterHelper.updateStepsWithoutBackend(activity, startTime, endTime, format) { intent, e ->
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                Client.UNKNOWN_ERROR,
                e.message
            )
            intent?.let {
                VkRunPermissionHelper.requestAuthFromUser(
                    fragment,
                    it,
                    { trySendSteps(startTime, endTime, format) },
                    ::permissionDenied
                )
            }
        }
    }

    companion object {
        /**
         * Only these app ids may call this command; execute rejects any other, including a null
         * id, with ACCESS_DENIED.
         */
        private val allowedAppIds = listOf(
            VkUiAppIds.APP_ID_STEPS.value,
            VkUiAppIds.APP_ID_HEALTH_STAGE.value,
            VkUiAppIds.APP_ID_HEALTH.value,
            VkUiAppIds.APP_ID_STEPS_STAGE.value
        )
    }
}
