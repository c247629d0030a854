/*
 * Requests the v1 user path for the ops' login and builds UserData from the whole JSON answer.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Loads the account's user data from the server.
 */
class GetUserDataCommand(context: Context, params: Params) : ServerApiCommand<GetUserDataCommand.Params, UserData>(context, params) {

    /**
     * Takes the login from the ops' profile and passes null as the second argument, where
     * MarkMessageCommand passes an auth token.
     */
    class Params(ops: MailboxContentOps) : ServerCommandEmailParams(ops.profile.login, null)

    override fun getPath() = "api/v1/user"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = UserData(JSONObject(response.body))
}
