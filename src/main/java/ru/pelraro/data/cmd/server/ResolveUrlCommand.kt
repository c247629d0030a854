/*
 * Takes the destination string as its params and returns it as the path unchanged, so a full
 * address and a server path go through the same request. After the base run, the listener learns
 * once whether statusOK held.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.NetworkCommand

/**
 * Opens the link [dest] (an address, or a path on the mail server), following its redirects, so
 * that the server at its end registers the visit. The listener hears whether the final answer was a
 * success.
 */
class ResolveUrlCommand(context: Context, dest: String, private val listener: MailContentService.VoidResultListener) :
        NetworkCommand<String, EmptyResult>(context, dest) {

    override fun getPath(): String = params

    /**
     * The page body is not used; only the final status counts.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        val status = super.onExecute(runContext)
        if (statusOK(status)) listener.onSuccess() else listener.onError()
        return status
    }
}
