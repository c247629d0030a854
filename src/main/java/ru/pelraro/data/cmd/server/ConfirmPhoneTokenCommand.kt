/*
 * Shares the phone-and-code params of the deletion confirmation and replaces only the path and the
 * parsing. The "token" string of the JSON answer becomes the result, and a missing key throws
 * JSONException.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.NetworkCommand

/**
 * Confirms the account's phone with the code the server sent to it; the server answers with the
 * token of the confirmed phone.
 */
class ConfirmPhoneTokenCommand(context: Context, params: DeleteAccountConfirmCommand.Params) :
        DeleteAccountConfirmCommand<DeleteAccountConfirmCommand.Params, ConfirmPhoneTokenCommand.Result>(context, params) {

    class Result(val token: String)

    override fun getPath() = "api/v1/user/phone/confirm"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = Result(JSONObject(response.body).getString("token"))
}
