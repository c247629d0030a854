/*
 * Holds one application type with its set of enabled notification tags and converts it to and from
 * a JSON object string holding a type string and a tags array. Both directions route the type
 * through PusherApplicationType and each tag through TagsConverter.
 */
package ru.pelraro.util.push.apps

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.portal.app.adapter.notifications.tags.NotificationTag
import ru.pelraro.util.push.PusherApplicationType
import ru.pelraro.util.push.TagsConverter

data class PusherApplication(
    val type: PusherApplicationType,
    val enabledTags: Set<NotificationTag>
) {

    fun toJson(): String = JSONObject()
        .apply {
            put(JSON_KEY_TYPE, type.convertToString())
            put(JSON_KEY_TAGS, JSONArray().also { jsonArr ->
                enabledTags.forEach { tag ->
                    jsonArr.put(TagsConverter.convertToString(tag))
                }
            })
        }.toString()

    companion object {
        private const val JSON_KEY_TYPE = "type"
        private const val JSON_KEY_TAGS = "tags"

        @Throws(JSONException::class)
        fun fromJson(json: String): PusherApplication = JSONObject(json).run {
            // An unrecognised type string throws JSONException, as does a missing type or tags
            // key.
            val type = PusherApplicationType.convertFromString(getString(JSON_KEY_TYPE)) ?: throw JSONException("Can't parse application type")
            val jsonArr = getJSONArray(JSON_KEY_TAGS)
            val tags = mutableSetOf<NotificationTag>().apply {
                for (i in 0 until jsonArr.length()) {
                    val str = jsonArr.getString(i)
                    // Tags that TagsConverter can't map are dropped silently, so a round trip can
                    // lose tags; duplicate tag strings collapse in the set.
                    TagsConverter.convertFromString(str)?.let { add(it) }
                }
            }
            PusherApplication(type, tags)
        }
    }
}
