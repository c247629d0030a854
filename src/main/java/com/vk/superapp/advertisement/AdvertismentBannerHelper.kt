/*
 * Builds the query parameters for a banner ad request from device info collected by MyTargetUtils,
 * plus app, user and optional location values.
 */
package com.vk.superapp.advertisement

import android.content.Context
import android.location.Location
import com.my.target.common.MyTargetUtils

object AdvertismentBannerHelper {

    /**
     * Only these keys are copied from the collected device info; everything else it returns is
     * dropped.
     */
    private val allowedParamKeys = setOf(
        "euname",
        "operator_id",
        "timezone",
        "appver",
        "advertising_tracking_enabled",
        "h",
        "w",
        "connection",
        "app_lang",
        "lang",
        "dpi",
        "sim_loc",
        "app",
        "sim_operator_id",
        "os",
        "density",
        "connection_type",
        "android_id",
        "appbuild",
        "osver",
        "manufacture",
        "operator_name",
        "device"
    )

    fun getBannerParameters(
        context: Context,
        appId: Long,
        userId: Long,
        location: Location?
    ): Map<String, String> {
        val params = mutableMapOf<String, String>()
        val collectedInfo = MyTargetUtils.collectInfo(context)
        allowedParamKeys.forEach {
            // Keys absent from the collected info are skipped rather than stored as empty values.
            params[it] = collectedInfo[it] ?: return@forEach
        }

        params["formats"] = "banner"
        params["stream"] = "1"
        // The app id goes out as content_id and the user id as vk_id, both as decimal strings.
        params["content_id"] = appId.toString()
        params["vk_id"] = userId.toString()
        // Latitude and longitude are only sent when a location is given.
        if (location != null) {
            params["lat"] = location.latitude.toString()
            params["lon"] = location.longitude.toString()
        }
        return params
    }
}
