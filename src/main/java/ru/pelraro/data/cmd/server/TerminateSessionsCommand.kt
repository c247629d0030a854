/*
 * Posts with no fields of its own to the sessions terminate path, using the login and the given
 * auth token. It returns EmptyResult without reading the answer.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Ends all other sessions of the account on the server.
 */
class TerminateSessionsCommand(context: Context, params: Params) : ServerApiCommand<TerminateSessionsCommand.Params, EmptyResult>(context, params) {

    /**
     * The token may be null; the login may not.
     */
    class Params(login: String, authToken: String?) : ServerCommandEmailParams(login, authToken)

    override fun getPath() = "api/v1/user/sessions/terminate"

    override fun isPost() = true

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
