/*
 * Parameters for inviting a member to a room. Login and folder state go to RequestParams.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsInviteMemberRequest {
    class Params(
        roomId: String,
        val emailToInvite: String,
        userLogin: String,
        folderState: FolderState?)
        : RequestParams(userLogin, folderState) {

        @Param(HttpMethod.URL, "room_id") private val roomIdUrlPath: String = roomId
    }
}
