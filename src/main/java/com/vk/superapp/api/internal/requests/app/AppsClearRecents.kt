/*
 * Sends "apps.clearRecents" with no parameters. A "response" of 1 is success, and any other or
 * missing value is false.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** Forgets the apps that the user opened lately; true when the server did. */
class AppsClearRecents : WebApiRequest<Boolean>("apps.clearRecents") {
    override fun parse(r: JSONObject): Boolean = r.optInt("response") == 1
}
