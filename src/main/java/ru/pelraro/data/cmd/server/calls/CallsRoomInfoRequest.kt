/*
 * Parameters for fetching room info. room_id is bound into the URL and also as a GET parameter,
 * from two separate constructor arguments.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsRoomInfoRequest {
    class Params(
            @Param(HttpMethod.URL, "room_id") private val roomId: String,
            @Param(HttpMethod.GET, "room_id") private val roomIdGet: String,
            login: String,
            folderState: FolderState?)
        : RequestParams(login, folderState)
}
