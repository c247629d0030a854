/*
 * Sends date, destination and id as GET fields with the login and no folder state. It then reads
 * "status" and an optional "amount" from the JSON answer.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.RequestParams
import ru.pelraro.serverapi.ServerApiCommand

/**
 * Asks the server for the state of a payment (a bill in a message): its status and the amount.
 */
class PaymentCheckCommand(context: Context, params: Params) : ServerApiCommand<PaymentCheckCommand.Params, PaymentCheckCommand.Result>(context, params) {

    class Params(@Param(HttpMethod.GET, "date") private val dateTime: String?,
                 @Param(HttpMethod.GET, "destination") private val destinationPath: String?,
                 @Param(HttpMethod.GET, "id") private val id: String?,
                 login: String) : RequestParams(login, null)

    class Result(val status: String, val amount: String?)

    override fun getPath() = "api/v1/payments/check"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Result {
        val body = JSONObject(response.body)
        // isNull is true for both a missing key and JSON null, so {"status":"s"} gives amount
        // null. A missing "status" makes getString throw JSONException.
        return Result(body.getString("status"), if (body.isNull("amount")) null else body.getString("amount"))
    }
}
