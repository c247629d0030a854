/*
 * Sends a category change for a single mail through the base server request and maps a 404 to a
 * mail-specific status. Params annotates the four fields as POST fields, and its secondary
 * constructor fills in the login and token from the mailbox ops.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Puts one mail of the ops' account into a category on the server, or takes it out of it
 * (dropCategory); with addFilter the server also files the sender's later mails there. A mail the
 * server does not hold (HTTP 404) ends with MESSAGE_NOT_EXIST.
 */
class ChangeMessageCategoryRequest(context: Context, params: Params)
    : ServerApiCommand<ChangeMessageCategoryRequest.Params, EmptyResult>(context, params) {

    class Params(@Param(HttpMethod.POST, "add_filter") private val addFilter: Boolean,
                 @Param(HttpMethod.POST, "category") private val categoryName: String?,
                 @Param(HttpMethod.POST, "drop") private val dropCategory: Boolean,
                 @Param(HttpMethod.POST, "id") private val mailId: String,
                 login: String?, authToken: String?) : ServerCommandEmailParams(login, authToken) {

        /**
         * The login and token are looked up from the ops at construction time, so a token that
         * changes later does not reach these params.
         */
        constructor(ops: MailboxContentOps, addFilter: Boolean, categoryName: String?, dropCategory: Boolean, mailId: String)
                : this(addFilter, categoryName, dropCategory, mailId, MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))
    }

    override fun getPath() = "api/v1/messages/category"

    /**
     * Only 404 is treated specially. Every other error code goes to the base class's handling
     * unchanged.
     */
    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 404) MailCommandStatus.MESSAGE_NOT_EXIST<Any>() else super.onResponseError(response)

    /**
     * The success body is ignored; only the fact of a 2xx response matters.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
