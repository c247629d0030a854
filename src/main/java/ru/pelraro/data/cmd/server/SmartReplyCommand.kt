/*
 * A one-command group. The public constructor builds a Request for the smart replies path, while
 * the protected one, which subclasses use, accepts any prepared Request. When that Request
 * finishes, onExecuteCommand turns its status into the group's CommandResult. Request parses the
 * JSON answer, and Params carries the message id as GET field "message_id".
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.data.entities.SmartReplyInfo
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandResult
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailServerCommandGroup
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Loads the quick replies the server suggests for a message, with the account's authorization. The
 * result is CommandResult.Ok with the SmartReplyInfo, or CommandResult.Error with the request's status.
 */
open class SmartReplyCommand protected constructor(context: Context, ops: MailboxContentOps, request: Request) :
        MailServerCommandGroup(context, Request::class.java, ops.profile.login, null) {

    /**
     * Uses this class's own Params, with no mail id, and the plain smart replies path.
     */
    constructor(context: Context, ops: MailboxContentOps, messageId: String) :
            this(context, ops, Request(context, Params(ops.profile.login, messageId), "api/v1/messages/smart_replies"))

    init {
        addCommand(request)
    }

    /**
     * Other commands, if any, pass through untouched. Only a Request's status sets the result: OK
     * data becomes Ok, and any other status is wrapped whole in Error.
     */
    override fun <T> onExecuteCommand(command: Command<*, T>, runContext: CommandRunContext): T {
        val result = super.onExecuteCommand(command, runContext)
        if (command is Request) {
            setResult(if (result is CommandStatus.OK<*>) CommandResult.Ok(result.data) else CommandResult.Error(result))
        }
        return result
    }

    /**
     * Open so that SmartReplyWithTextCommand can add its own field.
     */
    open class Params(login: String, @Param(HttpMethod.GET, "message_id") private val messageId: String?) :
            ServerCommandEmailParams(login, null)

    /** The request: the answer's "replies" and whether they come from the server's "stage" replies. */
    class Request(context: Context, params: Params, private val requestPath: String) :
            ServerApiCommand<Params, SmartReplyInfo>(context, params) {

        override fun getPath() = requestPath

        override fun onPostExecuteRequest(response: NetworkCommand.Response): SmartReplyInfo {
            val body = JSONObject(response.body)
            val replies = body.getJSONArray("replies")
            // Replies keep their array order. A missing "stage" reads as false, while a missing
            // "replies" makes getJSONArray throw.
            return SmartReplyInfo((0 until replies.length()).map { replies.getString(it) }, body.optBoolean("stage"))
        }
    }
}
