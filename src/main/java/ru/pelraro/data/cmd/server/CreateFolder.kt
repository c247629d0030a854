/*
 * Creates a folder by posting its name through the base server request and reads the new folder's
 * id from the JSON answer.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Creates a folder with the given name on the server; the result is the new folder's id.
 */
class CreateFolder(context: Context, params: Params) : ServerApiCommand<CreateFolder.Params, Long>(context, params) {

    class Params(@Param(HttpMethod.POST, "name") private val name: String?,
                 login: String, authToken: String?) : ServerCommandEmailParams(login, authToken)

    override fun getPath() = "api/v1/folders/create"

    /**
     * A missing "id" throws JSONException instead of producing a status, and getLong also converts
     * a numeric string.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response): Long = JSONObject(response.body).getLong("id")
}
