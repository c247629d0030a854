package ru.pelraro.data.cmd.server

import org.json.JSONObject
import ru.pelraro.logic.content.MetaThreadEnableState

/**
 * The account's user data as the server gives it: the person's name, surname, avatar URL, address,
 * phone and gender, and whether mails are gathered into meta threads (in all and by kind).
 */
class UserData(val name: String?,
               val surname: String?,
               val avatar: String?,
               val email: String?,
               val phone: String?,
               val gender: String?,
               val isMetaThreadsEnabled: Boolean,
               val metaThreadStates: List<MetaThreadEnableState>) {

    /** Reads the server's answer; "meta_threads" maps each meta-thread kind to whether it is on. */
    constructor(json: JSONObject) : this(
            json.optString("name", null),
            json.optString("surname", null),
            json.optString("avatar", null),
            json.optString("email", null),
            json.optString("phone", null),
            json.optString("gender", null),
            json.optBoolean("meta_threads_enabled"),
            json.optJSONObject("meta_threads")?.let { states ->
                states.keys().asSequence().map { MetaThreadEnableState(it, states.getBoolean(it)) }.toList()
            } ?: emptyList())
}
