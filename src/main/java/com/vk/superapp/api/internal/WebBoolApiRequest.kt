/*
 * A base for boolean calls. getInt throws when "response" is missing or non-numeric, so such
 * answers fail instead of reading false.
 */
package com.vk.superapp.api.internal

import org.json.JSONObject

/** A call whose answer is "response": 1 on success. */
open class WebBoolApiRequest(method: String) : WebApiRequest<Boolean>(method) {

    override fun parse(r: JSONObject): Boolean = r.getInt("response") == 1
}
