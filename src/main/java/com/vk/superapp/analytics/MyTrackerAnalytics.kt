/*
 * Forwards superapp analytics calls to the MyTracker SDK. Plain events get a configured name
 * prefix and the app package name, and mini-app calls go through MiniAppEventBuilder. User ids
 * from updateParams are added to the tracker's custom user ids. initialize must run first, because
 * it stores the Context that addPackageName reads, and it sends an initialize event carrying the
 * device id.
 */
package com.vk.superapp.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.my.tracker.MyTracker
import com.my.tracker.miniapps.MiniAppEventBuilder
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class MyTrackerAnalytics(private val config: MyTrackerAnalyticsConfig) : SuperappAnalyticsBridge {

    /**
     * Volatile so other threads see the flag that initialize sets; only this class writes it.
     */
    @Volatile
    override var isInitialized: Boolean = false
        private set

    private lateinit var context: Context

    /**
     * Reads the tracker instance id on the io scheduler, off the calling thread.
     */
    override fun getTrackerId(context: Context): Single<String> =
        Single.fromCallable { MyTracker.getInstanceId(context) }.subscribeOn(Schedulers.io())

    override fun initialize(app: Application) {
        if (config.shouldInitialize) {
            // trackerId must be non-null when shouldInitialize is true, or this throws a
            // NullPointerException.
            MyTracker.initTracker(config.trackerId!!, app)
        }
        this.context = app
        this.isInitialized = true
        trackEvent("initialize", mutableMapOf("device_id" to SuperappApiCore.deviceId))
    }

    override fun logException(th: Throwable) {
        Log.e("MyTrackerLog", th.message.toString(), th)
    }

    /**
     * Example: with prefix SAK_, trackEvent("Login") sends SAK_Login with pkg set to the package
     * name. The caller's map is modified in place.
     */
    override fun trackEvent(name: String, params: MutableMap<String, String>) {
        MyTracker.trackEvent(
            name = config.eventsNamePrefix + name,
            params = addPackageName(params)
        )
    }

    override fun trackEvent(name: String) {
        trackEvent(name, mutableMapOf())
    }

    override fun trackExceptionOrFail(th: Throwable) {
        logException(th)
        // In debug-crash mode the throwable is rethrown from a task posted to the main thread,
        // crashing the app outside the caller's stack; otherwise it is only logged.
        if (SuperappApiCore.debugCrashes) {
            Handler(Looper.getMainLooper()).post {
                throw th
            }
        }
    }

    /**
     * userId is not sent; only the event name is.
     */
    override fun trackLogin(userId: Long) {
        trackEvent("Login")
    }

    override fun trackRegistration(userId: Long) {
        trackEvent("Registration")
    }

    override fun trackMiniAppOpen(appId: Long, userId: Long, queryParams: String) {
        MyTracker.trackMiniAppEvent(
            MiniAppEventBuilder.newEventBuilder(appId.toString(), userId.toString())
                .openEvent(queryParams)
                .build()
        )
    }

    override fun trackMiniAppClose(appId: Long, userId: Long) {
        MyTracker.trackMiniAppEvent(
            MiniAppEventBuilder.newEventBuilder(appId.toString(), userId.toString())
                .closeEvent()
                .build()
        )
    }

    override fun trackMiniAppLogin(appId: Long, userId: Long, customUserId: String?) {
        MyTracker.trackMiniAppEvent(
            MiniAppEventBuilder.newEventBuilder(appId.toString(), userId.toString())
                .loginEvent()
                .let { if (customUserId != null) it.withCustomUserId(customUserId) else it }
                .build()
        )
    }

    override fun trackMiniAppRegistration(appId: Long, userId: Long, customUserId: String?) {
        MyTracker.trackMiniAppEvent(
            MiniAppEventBuilder.newEventBuilder(appId.toString(), userId.toString())
                .registrationEvent()
                .let { if (customUserId != null) it.withCustomUserId(customUserId) else it }
                .build()
        )
    }

    override fun trackMiniAppEvent(
        appId: Long,
        userId: Long,
        customUserId: String?,
        eventName: String,
        eventParams: Map<String, String>?
    ) {
        MyTracker.trackMiniAppEvent(
            MiniAppEventBuilder.newEventBuilder(appId.toString(), userId.toString())
                .customEvent(eventName)
                .let { if (customUserId != null) it.withCustomUserId(customUserId) else it }
                .let { eventParams?.let { params -> it.withEventParams(params) } ?: it }
                .build()
        )
    }

    override fun updateParams(newParams: Bundle) {
        // Bundle.getLong returns 0 for a missing key, so 0 means no user id and nothing changes.
        val userId = newParams.getLong("USER_ID")
        if (userId != 0L) {
            val vkId = userId.toString()
            val trackerParams = MyTracker.getTrackerParams()
            val customUserIds = trackerParams.customUserIds
            if (customUserIds != null) {
                // A linked set keeps the existing order and drops duplicates. For example, [a, 42]
                // plus 42 stays [a, 42], while [a] plus 42 becomes [a, 42].
                trackerParams.customUserIds = (linkedSetOf(*customUserIds) + vkId).toTypedArray()
            } else {
                trackerParams.customUserIds = arrayOf(vkId)
            }
            trackerParams.vkId = vkId
        }
    }

    private fun addPackageName(map: MutableMap<String, String>) =
        map.apply { put("pkg", context.packageName) }
}
