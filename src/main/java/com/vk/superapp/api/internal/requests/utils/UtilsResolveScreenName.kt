/*
 * Resolves a screen name through "utils.resolveScreenName" into a type, an object id and a group
 * id. An unknown name gives empty values instead of an error.
 */
package com.vk.superapp.api.internal.requests.utils

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** What the short name [screenName] (a user, a group or an app) stands for. */
class UtilsResolveScreenName(screenName: String) : WebApiRequest<UtilsResolveScreenName.Result>("utils.resolveScreenName") {

    init {
        param("screen_name", screenName)
    }

    override fun parse(r: JSONObject): Result {
        // An unknown name answers an empty response
        val response = r.optJSONObject("response") ?: return Result("", 0L, 0L)
        // Fields missing from a present response default to an empty type and ids of 0.
        return Result(response.optString("type"), response.optLong("object_id"), response.optLong("group_id"))
    }

    /** The kind of object ("user", "group", "application"), its id and, for an app, the group that it belongs to. */
    class Result(val type: String, val objectId: Long, val groupId: Long) {
        /**
         * Only the exact type "application" counts as an app. The empty type given for an unknown
         * name does not.
         */
        val isApp: Boolean
            get() = type == "application"
    }
}
