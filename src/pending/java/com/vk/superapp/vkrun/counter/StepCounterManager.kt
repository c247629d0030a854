/*
 * A single step-counter entry point that forwards every interface call to one of two
 * implementations. It also sends VK Run sync events to the analytics bridge. Callers use this
 * object and do not choose an implementation themselves.
 */
package com.vk.superapp.vkrun.counter

import android.content.Context
import android.content.Intent
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import com.vk.superapp.bridges.superappAnalytics
import com.vk.superapp.bridges.superappBrowserFeatures
import com.vk.superapp.vkrun.StepsReadObserver
import com.vk.superapp.vkrun.SyncStepsReason

object StepCounterManager : StepCounterInterface {

    const val PREF_NAME_FOR_GOOGLE_ACCOUNT = "com.google.android.gms.signin"

    /**
     * The choice is made once, when the object is first initialized. StepCounterHelper is used
     * only if the monthlyStepsSync browser feature reports available; a missing bridge or feature
     * falls back to OldStepCounterHelper. A later change to the flag has no effect until the
     * process restarts.
     */
    private val delegate: StepCounterInterface =
        if (superappBrowserFeatures?.monthlyStepsSync?.isFeatureAvailable() == true) {
            StepCounterHelper
        } else {
            OldStepCounterHelper
        }

    override fun startRecording(context: Context) {
        delegate.startRecording(context)
    }

    override fun updateSteps(
        context: Context,
        syncStepsReason: SyncStepsReason,
        startTime: Long?,
        endTime: Long?,
        errorCallback: ((Intent, Exception) -> Unit)?,
        stepsSuccessfullySentCallback: ((String, String) -> Unit)?
    ) {
        delegate.updateSteps(context, syncStepsReason, startTime, endTime, errorCallback, stepsSuccessfullySentCallback)
    }

    override fun addObserver(observer: StepsReadObserver) {
        delegate.addObserver(observer)
    }

    override fun removeObserver(observer: StepsReadObserver) {
        delegate.removeObserver(observer)
    }

    override fun hasObserver(observer: StepsReadObserver): Boolean =
        delegate.hasObserver(observer)

    override fun isGoogleServicesAvailable(context: Context): Boolean =
        delegate.isGoogleServicesAvailable(context)

    override fun isVkRunAvailable(context: Context?): Boolean =
        delegate.isVkRunAvailable(context)

    /**
     * Unlike the other members, this bypasses the delegate and reports straight to
     * superappAnalytics.
     */
    fun trackStepsSync(vkRunSyncEvent: SuperappAnalyticsBridge.VkRunSyncEvent) {
        superappAnalytics.trackVkRunSyncEvent(vkRunSyncEvent)
    }
}
