/*
 * Marks a game as installed with a track code, returning true only for a response of 1.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.internal.WebBoolApiRequest
import org.json.JSONObject

class AppsSetGameIsInstalled(appId: Long, trackCode: String) : WebBoolApiRequest("apps.setGameIsInstalled") {

    init {
        param("app_id", appId)
        param("track_code", trackCode)
    }

    override fun parse(r: JSONObject): Boolean {
        // A missing or non-numeric response is caught and reported as false.
        return runCatching { r.getInt("response") == 1 }.getOrDefault(false)
    }
}
