/*
 * Posts a folder id through the base server request and maps a 404 to a folder-specific status.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Deletes a folder on the server. A folder the server does not know (HTTP 404) ends with
 * ERROR_FOLDER_NOT_EXIST.
 */
class DeleteFolder(context: Context, params: Params) : ServerApiCommand<DeleteFolder.Params, EmptyResult>(context, params) {

    /**
     * The id is nullable, so a null id can still be passed on in these params.
     */
    class Params(@Param(HttpMethod.POST, "id") private val folderId: Long?,
                 login: String, authToken: String?) : ServerCommandEmailParams(login, authToken)

    override fun getPath() = "api/v1/folders/remove"

    /**
     * Only 404 maps to ERROR_FOLDER_NOT_EXIST. Every other error code keeps the base class's
     * handling.
     */
    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.ERROR_FOLDER_NOT_EXIST<Any>() else super.onResponseError(response)

    /**
     * A successful answer carries no data for the caller.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
