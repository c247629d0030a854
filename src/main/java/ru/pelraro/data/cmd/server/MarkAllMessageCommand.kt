/*
 * Posts the folder id, the operation name and the local change time to the folder mark path; an OK
 * answer yields EmptyResult. Params are mostly built through markSyncOperation, which pulls login
 * and auth token from the ops. Only 404 is remapped; every other failing code goes to the base
 * handler.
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
 * Changes a mark of all mails of a folder on the server (e.g. marks the folder read), as the
 * change was made locally at the given time. A folder the server does not know (HTTP 404) ends
 * with ERROR_FOLDER_NOT_EXIST.
 */
class MarkAllMessageCommand(context: Context, params: Params) : ServerApiCommand<MarkAllMessageCommand.Params, EmptyResult>(context, params) {

    /**
     * The three annotated fields are marked as POST fields "id", "operation" and "time"; login and
     * authToken go to the base params.
     */
    class Params(@Param(HttpMethod.POST, "id") private val folderId: Long,
                 @Param(HttpMethod.POST, "operation") private val operation: String,
                 @Param(HttpMethod.POST, "time") private val time: Long,
                 login: String?, authToken: String?) : ServerCommandEmailParams(login, authToken) {

        companion object {
            /** The params of a stored folder mark change of the ops' account. */
            @JvmStatic
            fun markSyncOperation(ops: MailboxContentOps, folderId: Long, localMarkTime: Long, operation: MarkOperation) =
                    Params(folderId, operation.getNameForLogger(), localMarkTime,
                            MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))
        }
    }

    override fun getPath() = "api/v1/folders/mark"

    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.ERROR_FOLDER_NOT_EXIST<Any>() else super.onResponseError(response)

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
