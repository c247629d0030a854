/*
 * Posts the source folder id, the destination folder id and the move time to the folder move path.
 * The answer body is ignored on success, and a 404 becomes ERROR_FOLDER_NOT_EXIST.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.RequestParams
import ru.pelraro.serverapi.ServerApiCommand

/**
 * Moves all mails of a folder into another folder on the server, as the move was made locally at
 * the given time. A folder the server does not know (HTTP 404) ends with ERROR_FOLDER_NOT_EXIST.
 */
class MoveAllMessageCommand(context: Context, params: Params) : ServerApiCommand<MoveAllMessageCommand.Params, EmptyResult>(context, params) {

    class Params(@Param(HttpMethod.POST, "id") private val folderId: Long,
                 @Param(HttpMethod.POST, "to") private val folderDestinationId: Long,
                 account: String?, folderState: FolderState?) : RequestParams(account, folderState) {

        /**
         * Stays 0 unless withMoveTime is called before the command runs.
         */
        @Param(HttpMethod.POST, "time")
        private var moveTime: Long = 0

        /**
         * Returns the same Params, so it chains after the constructor, as in Params(from, to,
         * login, state).withMoveTime(t).
         */
        fun withMoveTime(time: Long): Params = apply { moveTime = time }
    }

    override fun getPath() = "api/v1/folders/move"

    /**
     * Any other failing code goes to the base handler.
     */
    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.ERROR_FOLDER_NOT_EXIST<Any>() else super.onResponseError(response)

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
