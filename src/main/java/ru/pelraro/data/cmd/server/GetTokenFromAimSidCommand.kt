/*
 * Posts the id to the auth path and takes the "token" string out of the JSON answer as the OK
 * data. After the run it reports to the listener exactly once: the token on OK, an error on any
 * other status.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand

/**
 * Exchanges a messenger session id (the "aimsid" an app link carries) for a mail auth token. The
 * listener hears the token, or the failure.
 */
class GetTokenFromAimSidCommand(context: Context, params: Params, private val listener: MailContentService.TokenListener) :
        ServerApiCommand<GetTokenFromAimSidCommand.Params, String>(context, params) {

    /**
     * Not a RequestParams: it takes no login, just the id.
     */
    class Params(@Param(HttpMethod.POST, "aimsid") private val aimsid: String)

    override fun getPath() = "api/v1/user/auth/aimsid"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): String = JSONObject(response.body).getString("token")

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        val status = super.onExecute(runContext)
        // The cast holds because the OK data is the string that onPostExecuteRequest returned.
        if (status is CommandStatus.OK<*>) listener.onTokenReceived(status.data as String) else listener.onError()
        return status
    }
}
