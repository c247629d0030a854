/*
 * Posts the mail id to the message remove path, with login and auth token read from the ops.
 * Success yields EmptyResult without reading the body.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Removes one mail of the ops' account on the server for good. A mail the server does not hold
 * (HTTP 404) ends with MESSAGE_NOT_EXIST.
 */
class RemoveMessageCommand(context: Context, params: Params) : ServerApiCommand<RemoveMessageCommand.Params, EmptyResult>(context, params) {

    /**
     * Only the mail id is annotated, as POST field "id"; the ops serves just to fill the base
     * login and token.
     */
    class Params(ops: MailboxContentOps, @Param(HttpMethod.POST, "id") private val mailId: String)
        : ServerCommandEmailParams(MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))

    override fun getPath() = "api/v1/messages/remove"

    /**
     * Other failing codes, 500 for one, fall through to the base handler.
     */
    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.MESSAGE_NOT_EXIST<Any>() else super.onResponseError(response)

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
