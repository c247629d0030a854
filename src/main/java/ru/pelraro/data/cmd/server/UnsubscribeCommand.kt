/*
 * Sends the mail's id as the POST parameter "id" to api/v1/messages/unsubscribe, with the login
 * and token of the ops' account. Any successful reply gives an EmptyResult without its body being
 * read, and error statuses go to ServerApiCommand's default handling.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Unsubscribes the ops' account from the sender of one mail on the server (messages/unsubscribe,
 * chosen: no file names the request).
 */
class UnsubscribeCommand(context: Context, params: Params) : ServerApiCommand<UnsubscribeCommand.Params, EmptyResult>(context, params) {

    class Params(@Param(HttpMethod.POST, "id") private val mailId: String,
                 login: String?, authToken: String?) : ServerCommandEmailParams(login, authToken) {

        /**
         * Takes the login and token from the ops at build time.
         */
        constructor(ops: MailboxContentOps, mailId: String)
                : this(mailId, MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))
    }

    override fun getPath() = "api/v1/messages/unsubscribe"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
