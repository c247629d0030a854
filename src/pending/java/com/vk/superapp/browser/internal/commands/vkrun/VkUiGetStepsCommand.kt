/*
 * Answers a mini app's request for step counts. It admits only listed apps on devices with Google
 * services, then picks a time range from an optional "date" and makes sure step permissions are
 * granted before asking StepCounterManager to sync. The command registers itself as an observer,
 * so the step list arrives later in onLocalStepsUpdated, which sends the success event and
 * unregisters. A finished sync is reported as a separate STEPS_SYNC_COMPLETED event. The range is
 * kept in fields so that it can be reused after a permission dialog.
 */
package com.vk.superapp.browser.internal.commands.vkrun

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.vk.superapp.api.dto.vkrun.GoogleAccountInfo
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.bridges.getSuperappBrowserFeatures
import com.vk.superapp.browser.internal.bridges.JsApiEvent
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.commands.VkUiBaseCommand
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.core.utils.TimeUtils
import com.vk.superapp.vkrun.StepsReadObserver
import com.vk.superapp.vkrun.SyncStepsReason
import com.vk.superapp.vkrun.VkRunPermissionHelper
import com.vk.superapp.vkrun.counter.StepCounterManager

import org.json.JSONException
import org.json.JSONObject

internal class VkUiGetStepsCommand(
    private val fragment: Fragment
) : VkUiBaseCommand(), StepsReadObserver {

    /**
     * Construction throws if the fragment has no activity at that moment.
     */
    private val activity: FragmentActivity = fragment.lifecycleActivity!!

    /**
     * Filled in by execute and read again by permissionGranted once the user answers the
     * permission prompt.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null

    override fun execute(data: String?) {
        // A missing bridge or app id gives null, which is not in the list, so it is also refused.
        if (bridge?.presenter?.appId !in allowedAppIds) {
            bridge?.sendEventFailed(JsApiMethodType.GET_STEPS, VkAppsErrors.Client.ACCESS_DENIED)
            return
        }

        if (!StepCounterManager.isGoogleServicesAvailable(activity)) {
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                VkAppsErrors.Client.UNSUPPORTED_PLATFORM
            )
            return
        }

        // Missing or empty data, or a date the parser returns null for, falls back to the default
        // range below. Malformed JSON is refused as invalid params.
        val date = try {
            data?.takeIf { it.isNotEmpty() }?.let { TimeUtils.parseDate(JSONObject(it).optString("date")) }
        } catch (e: JSONException) {
            bridge?.sendEventFailed(JsApiMethodType.GET_STEPS, VkAppsErrors.Client.INVALID_PARAMS)
            return
        }

        // A given date selects that whole day; otherwise the range runs from yesterday's midnight until now
        if (date != null) {
            startTime = TimeUtils.getStartOfDay(date)
            endTime = TimeUtils.getEndOfDay(date)
        } else {
            startTime = TimeUtils.getYesterdayMidnight()
            endTime = System.currentTimeMillis()
        }
        // The request goes on only if neither end of the range is later than now. In the default
        // case endTime was read from the clock just before this check, so it normally passes; a
        // date whose end of day is still ahead is refused.
        if ((startTime == null || requireNotNull(startTime) <= System.currentTimeMillis())
            && (endTime == null || requireNotNull(endTime) <= System.currentTimeMillis())
        ) {
            trySendSteps(startTime, endTime)
        } else {
            bridge?.sendEventFailed(
                JsApiMethodType.GET_STEPS,
                VkAppsErrors.Client.INVALID_PARAMS
            )
        }
    }

    /**
     * Activity results are passed to the permission helper so that the permission and auth prompts
     * it started can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VkRunPermissionHelper.onActivityResult(
            activity = activity,
            requestCode = requestCode,
            resultCode = resultCode,
            data = data
        )
    }

    override fun onLocalStepsUpdated(
        stepsInfoList: List<StepCounterInfo>,
        googleAccountInfo: GoogleAccountInfo
    ) {

        // A missing feature source counts as unavailable.
        val manualStepsDetectionAvailable = getSuperappBrowserFeatures()?.manualStepsDetectionFeature?.isFeatureAvailable() ?: false

        bridge?.sendEventSuccess(
            JsApiMethodType.GET_STEPS,
            JSONObject().apply {
                put("steps_list", StepCounterInfo.stepsToJson(stepsInfoList, manualStepsDetectionAvailable))
                put("google_account", GoogleAccountInfo.toJson(googleAccountInfo))
            }
        )

        // Unregistering after the first local update keeps later updates from sending another
        // success for the same request.
        StepCounterManager.removeObserver(this)
    }

    private fun sendSteps(startTime: Long?, endTime: Long?) {
        // The check keeps a retry after auth from registering this observer twice.
        if (StepCounterManager.hasObserver(this).not()) {
            StepCounterManager.addObserver(this)
        }
        // When auth is needed, a failure is sent at once. If an intent comes with it, the user is
        // asked to sign in, and on success the whole permission check and sync run again with the
        // same range.
        StepCounterManager.updateSteps(
            activity = activity,
            reason = SyncStepsReason.BRIDGE_EVENT,
            startTime = startTime,
            endTime = endTime,
            onAuthRequired = { intent, e ->
                bridge?.sendEventFailed(
                    JsApiMethodType.GET_STEPS,
                    VkAppsErrors.Client.UNKNOWN_ERROR,
                    e.message
                )
                if (intent != null) {
                    VkRunPermissionHelper.requestAuthFromUser(
                        fragment = fragment,
                        intent = intent,
                        onSuccessAction = {
                            trySendSteps(
                                startTime,
                                endTime
                            )
                        },
                        onErrorAction = { permissionDenied() }
                    )
                }
            },
            onSuccessAction = { fromDate, toDate -> handleStepsSyncCompleted(fromDate, toDate) }
        )
    }

    /**
     * With org.json, putting a null value removes the key, so a null date is left out of the
     * event.
     */
    private fun handleStepsSyncCompleted(fromDate: String?, toDate: String?) {
        val params = JSONObject().apply {
            put("from_date", fromDate)
            put("to_date", toDate)
        }
        bridge?.sendEventData(
            JsApiEvent.STEPS_SYNC_COMPLETED,
            params
        )
    }

    private fun permissionDenied() {
        bridge?.sendEventFailed(JsApiMethodType.GET_STEPS, VkAppsErrors.Client.USER_DENIED)
    }

    private fun permissionGranted() {
        // If the fragment has lost its activity by now, no recording starts and no event is sent.
        fragment.lifecycleActivity?.let { activity ->
            StepCounterManager.startRecording(activity)
            sendSteps(startTime, endTime)
        }
    }

    /**
     * Asks for the runtime permissions first if they are missing. The sync runs either right away
     * or through permissionGranted.
     */
    private fun trySendSteps(startTime: Long?, endTime: Long?) {
        if (VkRunPermissionHelper.hasPermissions(activity)) {
            sendSteps(startTime, endTime)
        } else {
            VkRunPermissionHelper.requestPermissions(
                fragment = fragment,
                onSuccessAction = { this.permissionGranted() },
                onErrorAction = { permissionDenied() }
            )
        }
    }

    /**
     * Only defers to the default handling; server updates send nothing from this command.
     */
    override fun onServerStepsUpdated(stepsInfoList: List<StepCounterInfo>) {
        super.onServerStepsUpdated(stepsInfoList)
    }

    companion object {
        // Only these mini apps may request step data
        private val allowedAppIds = listOf(
            VkUiAppIds.APP_ID_STEPS.value,
            VkUiAppIds.APP_ID_HEALTH_STAGE.value,
            VkUiAppIds.APP_ID_HEALTH.value,
            VkUiAppIds.APP_ID_STEPS_STAGE.value
        )
    }
}
