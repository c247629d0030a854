/*
 * Parameters for reporting a received call invite. The room id is bound into the URL, and login
 * and folder state go to RequestParams.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsInviteReceivedRequest {
    class Params(
            roomId: String,
            userLogin: String,
            folderState: FolderState?) : RequestParams(userLogin, folderState) {

        @Param(HttpMethod.URL, "room_id") private val roomIdUrlPath: String = roomId
    }
}
