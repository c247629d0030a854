/*
 * Posts profile fields to api/v1/user/edit under the given login and returns an EmptyResult
 * without reading the reply. Every Params field defaults to null, so a command built by naming one
 * or two fields carries only those, which is how UserEditCommandBuilder uses it.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Changes the account's user data on the server: only the values given (not null) are sent.
 * UserEditCommandBuilder makes the commands for the single changes.
 */
class UserEditCommand(context: Context, params: Params) : ServerApiCommand<UserEditCommand.Params, EmptyResult>(context, params) {

    /**
     * The auth token is always passed as null, so only the login identifies the account.
     */
    class Params(login: String,
                 @Param(HttpMethod.POST, "name") private val name: String? = null,
                 @Param(HttpMethod.POST, "signature") private val signature: String? = null,
                 @Param(HttpMethod.POST, "option") private val option: Boolean? = null,
                 @Param(HttpMethod.POST, "privacy_agreement_accepted") private val privacyAgreementAccepted: Boolean? = null,
                 @Param(HttpMethod.POST, "surname") private val surname: String? = null) :
            ServerCommandEmailParams(login, null)

    override fun getPath() = "api/v1/user/edit"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
