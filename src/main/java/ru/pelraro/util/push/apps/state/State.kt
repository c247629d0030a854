/*
 * Snapshot of which portal apps have notifications enabled and which disabled, with conversion to
 * and from a JSON string for storage. convertToString writes two arrays whose elements are each
 * app's own JSON string, so apps are nested as strings rather than objects, and convertFromString
 * reads back exactly that shape. Parse errors are logged and turned into skipped apps or a null
 * state, never thrown.
 */
package ru.pelraro.util.push.apps.state

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.push.apps.PusherApplication

@LogConfig(logTag = "State")
data class State(
    val appsWithEnabledNotifications: Set<PusherApplication>,
    val appsWithDisabledNotifications: Set<PusherApplication>,
) {

    fun convertToString(): String {

        // Each element is put as a string, not a JSONObject, which is why parsing reads elements
        // with getString.
        fun Collection<PusherApplication>.toJsonArray() = JSONArray().also { jsonArr ->
            forEach { app ->
                jsonArr.put(app.toJson())
            }
        }

        return JSONObject().apply {
            put(JSON_KEY_ENABLED_NOTIFICATIONS, appsWithEnabledNotifications.toJsonArray())
            put(JSON_KEY_DISABLED_NOTIFICATIONS, appsWithDisabledNotifications.toJsonArray())
        }.toString()
    }

    companion object {
        private const val JSON_KEY_ENABLED_NOTIFICATIONS = "enabled_notifications"
        private const val JSON_KEY_DISABLED_NOTIFICATIONS = "disabled_notifications"

        private val LOG = Log.getLog(State::class.java)

        /**
         * Null, empty or blank input returns null without logging; malformed outer JSON or a
         * missing array key is logged and also returns null.
         */
        fun convertFromString(str: String?): State? = str?.takeIf(String::isNotBlank)?.let {
            try {
                JSONObject(it).run {
                    val enabledJsonArr = getJSONArray(JSON_KEY_ENABLED_NOTIFICATIONS)
                    val disabledJsonArr = getJSONArray(JSON_KEY_DISABLED_NOTIFICATIONS)

                    // An app that PusherApplication.fromJson rejects is logged and skipped, so one
                    // broken entry does not discard the state: three entries with one bad type
                    // give a two-app set, and equal entries collapse into one.
                    fun parseApplications(jsonArray: JSONArray): Set<PusherApplication> = mutableSetOf<PusherApplication>().apply {
                        for (i in 0 until jsonArray.length()) {
                            val appString = jsonArray.getString(i)
                            try {
                                val app = PusherApplication.fromJson(appString)
                                add(app)
                            } catch (e: JSONException) {
                                LOG.e("Couldn't parse app from string: $appString", e)
                            }
                        }
                    }
                    val enabledApps = parseApplications(enabledJsonArr)
                    val disabledApps = parseApplications(disabledJsonArr)

                    State(
                        appsWithEnabledNotifications = enabledApps,
                        appsWithDisabledNotifications = disabledApps
                    )
                }
            } catch (e: JSONException) {
                LOG.e("Couldn't parse state", e)
                null
            }
        }
    }
}
