/*
 * Asks for the account's deletion with a POST that carries only the login from the ops' profile
 * and a null token. The answer is parsed into a TokensSendResult.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Asks the server to delete the account. The server sends a confirmation code to the account's
 * phone; the result says where it went and when a new one may be asked for.
 */
open class DeleteAccountCommand(context: Context, params: Params) : ServerApiCommand<DeleteAccountCommand.Params, TokensSendResult>(context, params) {

    /**
     * The token stays null, so these params carry only the profile's login.
     */
    class Params(ops: MailboxContentOps) : ServerCommandEmailParams(ops.profile.login, null)

    override fun getPath() = "api/v1/user/delete"

    /**
     * The request is a POST with no annotated fields of its own.
     */
    override fun isPost() = true

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = TokensSendResult(JSONObject(response.body))
}
