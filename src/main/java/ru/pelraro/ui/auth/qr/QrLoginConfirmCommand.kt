/*
 * Sends the QR confirmation as a POST to the API path, with the account's login and the page's
 * token. It returns no result on success and turns a 404 answer into the token-not-found status,
 * leaving all other errors to the base command.
 */
package ru.pelraro.ui.auth.qr

import android.content.Context
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Tells the server that the account confirms the web page's QR token, so the page signs in with
 * it. A token that the server does not hold (expired, or already used) is QR_TOKEN_NOT_FOUND.
 */
class QrLoginConfirmCommand(context: Context, params: Params) : ServerApiCommand<QrLoginConfirmCommand.Params, Any?>(context, params) {

    /**
     * The token is nullable and is sent as the POST field "token". The login goes to the base
     * email parameters with null as the second argument.
     */
    class Params(login: String, @Param(HttpMethod.POST, "token") private val token: String?) :
            ServerCommandEmailParams(login, null)

    override fun getPath() = "api/v1/qr/confirm"

    /**
     * The response body is not read; a successful confirmation yields null.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response): Any? = null

    /**
     * Only 404 is mapped here; every other error code takes the base command's handling.
     */
    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.QR_TOKEN_NOT_FOUND() else super.onResponseError(response)
}
