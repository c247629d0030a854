/*
 * Creates the archive folder through the base server request and reads the new folder's id from
 * the JSON answer.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams
import ru.pelraro.serverapi.ServerApiCommand

/**
 * Creates the account's archive folder on the server; the OK status carries the new folder's id
 * (a Long) from the answer {"id": ...}.
 */
class CreateArchiveFolderCmd(context: Context, params: Params) : ServerApiCommand<CreateArchiveFolderCmd.Params, Long>(context, params) {

    class Params(login: String, folderState: FolderState?) : RequestParams(login, folderState)

    override fun getPath() = "api/v1/folders/archive"

    /**
     * isPost() makes the request a POST even though Params declares no annotated fields of its
     * own.
     */
    override fun isPost() = true

    /**
     * org.json's getLong also accepts a numeric string and throws JSONException when "id" is
     * absent.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response): Long = JSONObject(response.body).getLong("id")
}
