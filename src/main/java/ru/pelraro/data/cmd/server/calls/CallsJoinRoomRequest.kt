/*
 * Parameters for joining a call room. The room id is bound into the URL, the nickname is posted,
 * and login and folder state go to RequestParams.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.RequestParams

class CallsJoinRoomRequest {
    class Params(
            roomId: String,
            userLogin: String,
            nickname: String,
            folderState: FolderState?): RequestParams(userLogin, folderState) {

        @Param(HttpMethod.URL, "room_id") private val roomIdUrlPath: String = roomId
        /**
         * The constructor argument nickname is copied here so it is sent as the POST field
         * nickname.
         */
        @Param(HttpMethod.POST, "nickname") private val nickName: String = nickname
    }
}
