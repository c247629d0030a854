/*
 * Defines the contract for a step counter: recording, syncing steps for a given reason, tracking
 * StepsReadObserver listeners and checking whether Google services and VK Run are available.
 */
package com.vk.superapp.vkrun.counter

import android.content.Context
import android.content.Intent
import com.vk.superapp.vkrun.StepsReadObserver
import com.vk.superapp.vkrun.SyncStepsReason

interface StepCounterInterface {
    fun startRecording(context: Context)
    /**
     * The time window and both callbacks default to null, so a caller can pass only the context
     * and the reason.
     */
    fun updateSteps(
        context: Context,
        syncStepsReason: SyncStepsReason,
        startTime: Long? = null,
        endTime: Long? = null,
        errorCallback: ((Intent, Exception) -> Unit)? = null,
        stepsSuccessfullySentCallback: ((String, String) -> Unit)? = null
    )

    fun addObserver(observer: StepsReadObserver)

    fun removeObserver(observer: StepsReadObserver)

    fun hasObserver(observer: StepsReadObserver): Boolean

    fun isGoogleServicesAvailable(context: Context): Boolean

    fun isVkRunAvailable(context: Context?): Boolean
}
