/*
 * Same flow as ShareMailCommand, but with phone numbers and the share sms path: the text and a
 * comma-joined phone list are posted for the sender's login.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.data.contact.Contact
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Tells the contacts by SMS about the sender's new address: the server sends the text to each
 * contact's phone (user/share/sms, chosen: no file names the request).
 */
class ShareSmsCommand(context: Context, params: Params) : ServerApiCommand<ShareSmsCommand.Params, EmptyResult>(context, params) {

    class Params(senderLogin: String?, contacts: List<Contact>, @Param(HttpMethod.POST, "text") private val text: String?) :
            ServerCommandEmailParams(senderLogin, null) {

        /**
         * Contacts without a phone are left out: phones A, null and B give "A,B". With none, the
         * field is an empty string.
         */
        @Param(HttpMethod.POST, "to")
        private val to: String = contacts.mapNotNull { it.phone }.joinToString(",")
    }

    override fun getPath() = "api/v1/user/share/sms"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
