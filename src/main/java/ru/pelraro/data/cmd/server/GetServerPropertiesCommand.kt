/*
 * Fetches the properties path and copies each top-level JSON field into an ordered map, which it
 * hands back wrapped in Result. A lookup on Result is then a plain map read.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Loads the server's properties for the account: the answer's JSON object, name to value.
 */
class GetServerPropertiesCommand(context: Context, params: ServerCommandEmailParams) :
        ServerApiCommand<ServerCommandEmailParams, GetServerPropertiesCommand.Result>(context, params) {

    class Result(val properties: Map<String, String>) {
        /**
         * Returns null for a name the answer did not contain.
         */
        fun getProperty(name: String): String? = properties[name]
    }

    override fun getPath() = "api/v1/server/properties"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Result {
        val body = JSONObject(response.body)
        val properties = LinkedHashMap<String, String>()
        // On Android, getString turns numbers and booleans into their text. The LinkedHashMap
        // keeps the order that keys() yields.
        for (key in body.keys()) {
            properties[key] = body.getString(key)
        }
        return Result(properties)
    }
}
