/*
 * Chains two child commands. The init block queues CollectSendersCommand for the given mail ids
 * under the profile login. When that command finishes, onExecuteCommand reads its sender list and
 * queues CleanDeleteActionCommand. The OK result is set only after the delete command completes.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.data.cmd.database.result.SendersResult
import ru.pelraro.data.cmd.database.karma.CleanDeleteActionCommand
import ru.pelraro.data.cmd.database.karma.CollectSendersCommand
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.BaseMailboxCommand
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

class CollectAndDeleteSendersCommand(
        private val context: Context,
        private val mailboxContext: MailboxContentOps,
        private val extraMailId: String?,
        mailIds: List<String>) : BaseMailboxCommand<CommandStatus.OK<Any>>() {

    init {
        addCommand(CollectSendersCommand(context, mailboxContext.profile.login, mailIds))
    }

    @Suppress("UNCHECKED_CAST")
    private fun extractSenderList(result : Any?) : List<String>? {
        // Gives null unless the result is a SendersResult whose data is a List; the element type
        // is unchecked.
        return (result as? SendersResult<*, *>)?.data as? List<String>
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, runContext : CommandRunContext): R {
        val result = super.onExecuteCommand(command, runContext)
        if (command is CollectSendersCommand) {
            // If no list is extracted, no delete step is queued and no result is set here.
            extractSenderList(result)?.let {
                val userLogin = mailboxContext.profile.login
                // A non-null extraMailId goes last, so ["a","b"] with "c" gives ["a","b","c"].
                val senders = if (extraMailId == null) it else it + extraMailId
                addCommand(CleanDeleteActionCommand(context, CleanDeleteActionCommand.Params(userLogin, senders)))
            }
        } else if (command is CleanDeleteActionCommand){
            setResult(CommandStatus.OK())
        }
        return result
    }
}
