/*
 * Reuses the phone-and-code params and the base class of the deletion confirmation but posts to
 * its own path. onPostExecuteRequest reads "token" from the JSON body, and a missing token throws
 * JSONException.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.NetworkCommand

/**
 * Sends the code that the server sent to the account's phone; the server answers with a token that
 * allows the next step of the change.
 */
class ConfirmCodeCommand(context: Context, params: DeleteAccountConfirmCommand.Params) :
        DeleteAccountConfirmCommand<DeleteAccountConfirmCommand.Params, ConfirmCodeCommand.Result>(context, params) {

    class Result(val token: String)

    override fun getPath() = "api/v1/user/code/confirm"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = Result(JSONObject(response.body).getString("token"))
}
