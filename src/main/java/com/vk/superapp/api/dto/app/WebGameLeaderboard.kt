/*
 * A leaderboard row joined with its user from a separate user map.
 */
package com.vk.superapp.api.dto.app

import com.vk.superapp.api.dto.user.WebUserShortInfo
import org.json.JSONObject

/** A line of a game's leaderboard: the user, their score and level. */
data class WebGameLeaderboard(
    val user: WebUserShortInfo?,
    val userId: Long,
    val score: Int,
    val level: Int
) {
    companion object CREATOR {
        /** An item of the answer; its user is looked up among [users] by "user_id". */
        fun parse(json: JSONObject, users: Map<Long, WebUserShortInfo>): WebGameLeaderboard {
            // user is null when the map lacks the id; a missing user_id reads as 0, and a missing
            // score or level reads as 0.
            val userId = json.optLong("user_id")
            return WebGameLeaderboard(users[userId], userId, json.optInt("score"), json.optInt("level"))
        }
    }
}
