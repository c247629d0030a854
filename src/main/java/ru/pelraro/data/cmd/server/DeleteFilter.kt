/*
 * Removes filters by posting their ids through the base server request; the success body is
 * ignored.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Deletes mail filters of the account on the server; their ids are sent comma-separated.
 */
class DeleteFilter(context: Context, params: Params) : ServerApiCommand<DeleteFilter.Params, EmptyResult>(context, params) {

    class Params(ops: MailboxContentOps, vararg filterIds: String) : ServerCommandEmailParams(ops.profile.login, null) {

        /**
         * The ids are joined in the order they were given, so "12" and "15" become "12,15", and a
         * single id is sent without a comma.
         */
        @Param(HttpMethod.POST, "ids")
        private val ids: String = filterIds.joinToString(",")
    }

    override fun getPath() = "api/v1/filters/remove"

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
