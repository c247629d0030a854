/*
 * Builds its params itself from the ops' profile, posts to the startup path and ignores the answer
 * body.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.RequestParams
import ru.pelraro.serverapi.ServerApiCommand

/**
 * Tells the server that the app has started (made when the configuration enables it), for the
 * current account when there is one.
 */
class StartupRequestCommand(context: Context, ops: MailboxContentOps) :
        ServerApiCommand<RequestParams, EmptyResult>(context, RequestParams(ops.profile?.login, null)) {

    override fun getPath() = "api/v1/startup"

    /**
     * Marks the request as POST, though it carries no fields of its own. With no profile, the
     * login is null.
     */
    override fun isPost() = true

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
