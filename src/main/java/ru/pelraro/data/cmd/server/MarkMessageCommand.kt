/*
 * Posts the mail id and the operation name to the message mark path, with the login and auth
 * token. A 404 answer maps to MESSAGE_NOT_EXIST, while other failures take the base handling.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.cmd.MarkOperation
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
 * Changes a mark of one mail of the ops' account on the server (read or unread, flagged or not).
 * A mail the server does not hold (HTTP 404) ends with MESSAGE_NOT_EXIST.
 */
class MarkMessageCommand(context: Context, params: Params) : ServerApiCommand<MarkMessageCommand.Params, EmptyResult>(context, params) {

    class Params(@Param(HttpMethod.POST, "id") private val mailId: String,
                 @Param(HttpMethod.POST, "operation") private val operation: String,
                 login: String?, authToken: String?) : ServerCommandEmailParams(login, authToken) {

        /**
         * Convenience for callers holding ops: reads login and auth token through
         * MailboxContextUtil. It turns the MarkOperation into the text from getNameForLogger, the
         * value posted as "operation".
         */
        constructor(ops: MailboxContentOps, mailId: String, operation: MarkOperation)
                : this(mailId, operation.getNameForLogger(), MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))
    }

    override fun getPath() = "api/v1/messages/mark"

    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.MESSAGE_NOT_EXIST<Any>() else super.onResponseError(response)

    /**
     * The body of a successful answer is not read.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
