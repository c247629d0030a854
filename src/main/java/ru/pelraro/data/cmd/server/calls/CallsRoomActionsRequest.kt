/*
 * Parameters for requesting a room's actions. One roomId value is bound as the GET parameter
 * room_id and also as the URL's room_id.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsRoomActionsRequest {
    class Params(
            login: String,
            folderState: FolderState?,
            @Param(HttpMethod.GET, "room_id") private val roomId: String)
        : RequestParams(login, folderState) {

        @Param(HttpMethod.URL, "room_id") private val roomIdUrlPath: String = roomId
    }
}
