/*
 * Fetches the large-file links of one message and turns the server's JSON answer into AttachLink
 * objects. Params holds the group id, sender and message id, each annotated as a GET field, and
 * passes the login and token on to ServerCommandEmailParams. onPostExecuteRequest reads the
 * "files" array of the body.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.data.entities.AttachLink
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Loads the links to the large files (kept on the server's file storage) of a message: the link
 * group the message names, for the message and its sender. The result is the links, each with the
 * file's name, size and URL.
 */
class AttachLinkLoadCommand(context: Context, params: Params) : ServerApiCommand<AttachLinkLoadCommand.Params, List<AttachLink>>(context, params) {

    class Params(@Param(HttpMethod.GET, "group_id") private val groupId: String?,
                 @Param(HttpMethod.GET, "from") private val from: String?,
                 @Param(HttpMethod.GET, "message_id") private val messageId: String?,
                 login: String, authToken: String?) : ServerCommandEmailParams(login, authToken)

    override fun getPath() = "api/v1/messages/attach/links"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): List<AttachLink> {
        val files = JSONObject(response.body).getJSONArray("files")
        // The links keep the array's order, and an empty "files" array gives an empty list.
        // getJSONArray, getString and getLong throw JSONException when a key is missing or cannot
        // be converted, so an answer with one broken entry yields no list at all.
        return (0 until files.length()).map { i ->
            val file = files.getJSONObject(i)
            AttachLink().apply {
                name = file.getString("name")
                size = file.getLong("size")
                url = file.getString("url")
            }
        }
    }
}
