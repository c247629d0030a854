package com.vk.superapp.api.internal

import org.json.JSONObject

/**
 * One call of the web API: the method name, its parameters in the order they were added, and
 * how the JSON answer is turned into the result.
 */
abstract class WebApiRequest<T>(val method: String) {

    val params: LinkedHashMap<String, String> = LinkedHashMap()

    /** True when the call is made without the user's token. */
    var isAnonymous: Boolean = false
        private set

    fun setAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    fun param(name: String, value: String) {
        params[name] = value
    }

    fun param(name: String, value: Int) {
        params[name] = value.toString()
    }

    fun param(name: String, value: Long) {
        params[name] = value.toString()
    }

    abstract fun parse(r: JSONObject): T
}
