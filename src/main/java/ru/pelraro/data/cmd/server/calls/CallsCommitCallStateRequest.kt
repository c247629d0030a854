/*
 * Parameters for committing a call state. room_id is bound into the URL and action is sent as a
 * POST field, while login and folder state go to RequestParams.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsCommitCallStateRequest {
    class Params(
            @Param(HttpMethod.URL, "room_id") private val roomId: String,
            @Param(HttpMethod.POST, "action") private val action: String,
            login: String,
            folderState: FolderState?)
        : RequestParams(login, folderState)
}
