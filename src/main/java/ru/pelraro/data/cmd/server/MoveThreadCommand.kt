/*
 * Builds one TornadoMoveMessage per representation, each given the ops, the target folder and the
 * representation's lastMessageId, and runs them as a group. The result starts as OK and is
 * replaced by the first non-OK status.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Moves a thread into a folder on the server: the mail that each of its representations (one per
 * folder) shows. The result is OK once all moved, else the first failed move's status.
 */
class MoveThreadCommand(context: Context, params: Params) : CommandGroup() {

    class Params(val ops: MailboxContentOps, val folderId: Long, val representations: List<MailThreadRepresentation>?)

    init {
        result = CommandStatus.OK<Any>()
        /**
         * A null or empty list adds no commands, so the result stays OK.
         */
        params.representations?.forEach {
            addCommand(TornadoMoveMessage(context, TornadoMoveMessage.Params(params.ops, params.folderId, it.lastMessageId)))
        }
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: CommandRunContext): R {
        val res = super.onExecuteCommand(command, selector)
        if (res !is CommandStatus.OK<*>) {
            result = res
            // Clears the queued commands after the first failure. With three representations and
            // the second failing, the result is the second one's status.
            removeAllCommands()
        }
        return res
    }
}
