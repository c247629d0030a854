/*
 * Issues a GET to the attachment path with the attachment id, then wraps the whole answer body in
 * a stream. The body is already held as a byte array, so nothing is read from the network once the
 * command ends.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams
import ru.pelraro.serverapi.ServerApiCommand
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Downloads one attachment into memory; the OK status carries a stream over its bytes.
 */
class DownloadFileInMemoryCmd(context: Context, params: Params) : ServerApiCommand<DownloadFileInMemoryCmd.Params, InputStream>(context, params) {

    /**
     * The attachment id is the only parameter of its own, marked for GET as "id"; login and folder
     * state go to the base params.
     */
    class Params(login: String, folderState: FolderState?,
                 @Param(HttpMethod.GET, "id") private val attachId: String) : RequestParams(login, folderState)

    override fun getPath() = "api/v1/messages/attach"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): InputStream = ByteArrayInputStream(response.bytes)
}
