/*
 * Issues one bulk mark operation for all messages of a folder, taken from the sync info, and
 * exposes its outcome as the group's result. With null sync info nothing is queued and the result
 * stays NOT_EXECUTED.
 */
package ru.pelraro.logic.cmd.folder

import android.content.Context
import ru.pelraro.data.cmd.server.MarkAllMessageCommand
import ru.pelraro.data.entities.sync.folders.ChangeFolderMarkSyncInfo
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

class ChangeFolderMarkCommand(val context: Context,
                              val mailboxContext: MailboxContentOps,
                              val syncInfo: ChangeFolderMarkSyncInfo?) : CommandGroup() {

    init {
        result = CommandStatus.NOT_EXECUTED<Any>()
        markMessages()
    }

    private fun markMessages() {
        syncInfo?.let {
            val params = MarkAllMessageCommand.Params.markSyncOperation(mailboxContext, it.folderId,
                    it.localMarkTime, it.operation)
            addCommand(MarkAllMessageCommand(context, params))
        }
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: CommandRunContext): R {
        val res = super.onExecuteCommand(command, selector)
        if (command is MarkAllMessageCommand) {
            // The mark command's returned status is used directly; any other child falls back to
            // that child's stored result.
            result = res
        } else {
            result = command.result
        }
        return res
    }
}
