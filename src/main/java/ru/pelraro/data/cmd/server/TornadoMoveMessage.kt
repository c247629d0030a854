/*
 * Builds a POST to api/v1/messages/move that carries the target folder id and the mail id as
 * parameters, with the login and token taken from the account's ops. The reply body is never read:
 * success gives an EmptyResult, and every error status other than 404 is left to
 * ServerApiCommand's default handling.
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
 * Moves one mail of the ops' account into a folder on the server (the trash, the spam, the
 * archive or a folder of the user's). A mail the server does not hold (HTTP 404) ends with
 * MESSAGE_NOT_EXIST.
 */
class TornadoMoveMessage(context: Context, params: Params) : ServerApiCommand<TornadoMoveMessage.Params, EmptyResult>(context, params) {

    class Params(@Param(HttpMethod.POST, "folder_id") private val folderId: Long,
                 @Param(HttpMethod.POST, "id") private val mailId: String,
                 login: String?, authToken: String?) : ServerCommandEmailParams(login, authToken) {

        /**
         * Reads the login and auth token from the ops when the params are built. Either may be
         * null, as the primary constructor allows.
         */
        constructor(ops: MailboxContentOps, folderId: Long, mailId: String)
                : this(folderId, mailId, MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))
    }

    override fun getPath() = "api/v1/messages/move"

    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.MESSAGE_NOT_EXIST<Any>() else super.onResponseError(response)

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
