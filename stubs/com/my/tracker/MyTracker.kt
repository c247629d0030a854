// Stand-in for com.my.tracker.MyTracker, the myTracker analytics SDK (not served by any public
// registry). Only what the app calls is here; nothing is sent anywhere.
package com.my.tracker

import android.app.Application
import android.content.Context
import android.content.Intent
import com.my.tracker.miniapps.MiniAppEvent
import java.util.UUID

object MyTracker {

    /** The extra under which a tracker link carries its deeplink. */
    const val EXTRA_DEEPLINK = "mt_deeplink"

    private var trackerId: String? = null
    /**
     * Kept only in memory, so each process gets a new instance id, unlike the SDK, which keeps it
     * across launches.
     */
    private var instanceId: String? = null
    private val trackerParams = MyTrackerParams()

    /**
     * The deeplink that a tracker link put into the intent that opened the app, or null when the
     * intent carries none.
     */
    @JvmStatic
    fun handleDeeplink(intent: Intent?): String? = intent?.getStringExtra(EXTRA_DEEPLINK)

    @JvmStatic
    fun initTracker(trackerId: String, app: Application) {
        this.trackerId = trackerId
    }

    /** This install's id, made once. */
    @JvmStatic
    @Synchronized
    fun getInstanceId(context: Context): String = instanceId ?: UUID.randomUUID().toString().also { instanceId = it }

    @JvmStatic
    fun getTrackerParams(): MyTrackerParams = trackerParams

    /** Sends nothing: there is no tracker here. */
    @JvmStatic
    fun trackEvent(name: String, params: Map<String, String>?) {
    }

    /** Sends nothing: there is no tracker here. */
    @JvmStatic
    fun trackMiniAppEvent(event: MiniAppEvent) {
    }
}
