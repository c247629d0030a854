/*
 * Posts the old and new phone through the base server request and parses the answer into a
 * TokensSendResult. The login comes from the ops' profile.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Changes the account's phone from the old one to the new one. The server sends a confirmation
 * code to the new phone; the result says where it went and when a new one may be asked for.
 */
class ChangePhoneCommand(context: Context, params: Params) : ServerApiCommand<ChangePhoneCommand.Params, TokensSendResult>(context, params) {

    /**
     * A null token is passed to ServerCommandEmailParams, so any authorization has to come from
     * outside these params. Both phones may be null here.
     */
    class Params(ops: MailboxContentOps,
                 @Param(HttpMethod.POST, "old_phone") private val oldPhone: String?,
                 @Param(HttpMethod.POST, "new_phone") private val newPhone: String?) :
            ServerCommandEmailParams(ops.profile.login, null)

    override fun getPath() = "api/v1/user/phone/change"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = TokensSendResult(JSONObject(response.body))
}
