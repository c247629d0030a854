/*
 * Sends the addresses as one GET parameter to api/v1/users/last_seen and turns the JSON reply into
 * a LastSeenInfo.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams
import ru.pelraro.ui.addressbook.model.LastSeenInfo

/**
 * Asks the server when a contact (given by its addresses, sent comma-separated) was last seen
 * online: whether that may be shown, the text to show and the client the contact used.
 */
class UsersLastSeenRequest(context: Context, params: Params) : ServerApiCommand<UsersLastSeenRequest.Params, LastSeenInfo>(context, params) {

    class Params(emails: List<String>, ops: MailboxContentOps) : ServerCommandEmailParams(ops.profile.login, null) {

        @Param(HttpMethod.GET, "users")
        private val users: String = emails.joinToString(",")
    }

    override fun getPath() = "api/v1/users/last_seen"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): LastSeenInfo {
        val body = JSONObject(response.body)
        // A missing "visible" or "text" makes getBoolean or getString throw JSONException. An
        // absent or null "client" gives a null client. Otherwise the value is upper-cased in the
        // root locale, independent of the device language, and looked up with valueOf, which
        // throws for a name the enum lacks.
        return LastSeenInfo(body.getBoolean("visible"), body.getString("text"), if (body.isNull("client")) null else LastSeenInfo.Client.valueOf(body.getString("client").uppercase()))
    }
}
