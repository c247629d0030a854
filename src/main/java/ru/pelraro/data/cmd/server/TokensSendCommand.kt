/*
 * Posts the old value, phone and target name to the tokens send path for the ops' login. It then
 * builds TokensSendResult from the JSON answer.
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
 * Asks the server to send a confirmation code to a phone, for the change that the target names.
 * The result says where the code went and when a new one may be asked for.
 */
class TokensSendCommand(context: Context, params: Params) : ServerApiCommand<TokensSendCommand.Params, TokensSendResult>(context, params) {

    enum class Target {
        DELETE_ACCOUNT,
        CHECK_PHONE,
        CHANGE_PHONE
    }

    /**
     * oldValue and phone may be null; the target is required and is kept only as its lowercased
     * name.
     */
    class Params(ops: MailboxContentOps,
                 @Param(HttpMethod.POST, "old_value") private val oldValue: String?,
                 target: Target,
                 @Param(HttpMethod.POST, "phone") private val phone: String?) :
            ServerCommandEmailParams(ops.profile.login, null) {

        /**
         * CHANGE_PHONE goes as "change_phone" and DELETE_ACCOUNT as "delete_account". Kotlin's
         * lowercase() is locale-independent, so the value does not vary with the device locale.
         */
        @Param(HttpMethod.POST, "target")
        private val targetName: String = target.name.lowercase()
    }

    override fun getPath() = "api/v1/user/tokens/send"

    /**
     * TokensSendResult's JSON constructor reads the three fields with getString and getInt, so a
     * missing one makes this step throw.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = TokensSendResult(JSONObject(response.body))
}
