/*
 * Sends a POST to the server's auth-type endpoint with the login and the chosen type, and ignores
 * any body in the answer.
 */
package ru.pelraro.logic.auth

import android.content.Context
import ru.pelraro.auth.request.AuthType
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Switches how the account confirms its sign-in (password or SMS code) on the server.
 */
class ChangeAuthTypeCommand(context: Context, params: Params) : ServerApiCommand<ChangeAuthTypeCommand.Params, EmptyResult>(context, params) {

    class Params(login: String, authType: AuthType) : ServerCommandEmailParams(login, null) {
        /**
         * Sent as the POST field auth_type: the enum constant's name, lowercased without regard to
         * locale, so a constant named SMS would go as sms.
         */
        @Param(method = HttpMethod.POST, name = "auth_type")
        val authType: String = authType.name.lowercase()
    }

    override fun getPath() = "api/v1/user/auth/type"

    override fun isPost() = true

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
