/*
 * Requests an app's leaderboard with the global and user_result flags, then pairs each leaderboard
 * entry with the user profiles returned beside it, looked up by user id.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.WebGameLeaderboard
import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetLeaderboardByApp(appId: Long, global: Int, userResult: Int): WebApiRequest<List<WebGameLeaderboard>>("apps.getLeaderboardByApp") {

    init {
        param("global", global)
        param("user_result", userResult)
        param("app_id", appId)
    }

    override fun parse(r: JSONObject): List<WebGameLeaderboard> {
        val resp = r.getJSONObject("response")
        // If either items or profiles is absent, the result is empty, even when the other array
        // has entries.
        val items = resp.optJSONArray("items") ?: return emptyList()
        val profiles = resp.optJSONArray("profiles") ?: return emptyList()
        // Profiles that are not JSON objects are skipped
        val users = (0 until profiles.length())
            .mapNotNull { profiles.get(it) as? JSONObject }
            .map { WebUserShortInfo.CREATOR.parse(it) }
            .associateBy { it.id }
        // Each entry is parsed with the id-to-user map; when two profiles share an id, associateBy
        // keeps the later one.
        return List(items.length()) { WebGameLeaderboard.CREATOR.parse(items.getJSONObject(it), users) }
    }
}
