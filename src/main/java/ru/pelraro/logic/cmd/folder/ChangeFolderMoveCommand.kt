/*
 * Replays a folder-wide move from sync info against the server. All messages go either to a bulk
 * move or, when spam or trash goes to permanent trash, to a bulk delete. The operation is queued
 * at construction. When it returns OK, onExecuteCommand queues a database update of sync status
 * for both folders, and a positive row count from that update sets the result to OK. A failed move
 * or delete copies its own result, and null sync info queues nothing and leaves NOT_EXECUTED.
 */
package ru.pelraro.logic.cmd.folder

import android.content.Context
import ru.pelraro.data.cmd.database.DatabaseCommandBase.SendersResult
import ru.pelraro.data.cmd.database.folders.UpdateFolderSyncStatusDbCmd
import ru.pelraro.data.cmd.server.MoveAllMessageCommand
import ru.pelraro.data.cmd.server.RemoveAllMessageCommand
import ru.pelraro.data.entities.sync.folders.ChangeFolderMoveSyncInfo
import ru.pelraro.logic.content.FolderUtils
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtils
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

class ChangeFolderMoveCommand(private val context: Context,
                              private val mailboxContext: MailboxContentOps,
                              private val syncInfo: ChangeFolderMoveSyncInfo?) : CommandGroup() {

    init {
        result = CommandStatus.NOT_EXECUTED<Any>()
        moveMessages()
    }

    private fun moveMessages() {
        syncInfo?.let { info ->
            val fromFolder = info.folderId
            // For example, a trash-to-permanent-trash pair takes the delete branch without the
            // spam flag, while spam-to-permanent-trash adds it.
            if (needsDelete(fromFolder, info.folderDestinationId)) {
                val removeParams = RemoveAllMessageCommand.Params(mailboxContext).withRemoveTime(info.localMoveTime)
                if (FolderUtils.isSpam(fromFolder)) {
                    removeParams.spamFolder()
                }
                addCommand(RemoveAllMessageCommand(context, removeParams))
            } else {
                // Account and folder state come from the mailbox context, together with the
                // locally recorded move time.
                val previewParams = MoveAllMessageCommand.Params(info.folderId, info.folderDestinationId,
                        MailboxContextUtils.getAccount(mailboxContext),
                        MailboxContextUtils.getFolderState(mailboxContext)).withMoveTime(info.localMoveTime)
                addCommand(MoveAllMessageCommand(context, previewParams))
            }
        }
    }

    private fun updateSyncStatus() {
        syncInfo?.let { info ->
            val params = UpdateFolderSyncStatusDbCmd.Params(mailboxContext.profile.login,
                    listOf(info.folderDestinationId, info.folderId), true)
            addCommand(UpdateFolderSyncStatusDbCmd(context, params))
        }
    }

    private fun needsDelete(folderId: Long, folderDestinationId: Long): Boolean {
        return (FolderUtils.isSpam(folderId) || FolderUtils.isTrash(folderId))
                && FolderUtils.isPermamentTrash(folderDestinationId)
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: CommandRunContext): R {
        val res = super.onExecuteCommand(command, selector)
        when (command) {
            is MoveAllMessageCommand, is RemoveAllMessageCommand -> {
                if (res is CommandStatus.OK<*>) {
                    updateSyncStatus()
                } else {
                    result = command.result
                }
            }
            is UpdateFolderSyncStatusDbCmd -> {
                // A null or zero-row update leaves the result unchanged, so the group does not
                // report OK.
                if (res != null && (res as SendersResult<*, *>).count > 0) {
                    result = CommandStatus.OK<Any>()
                }
            }
        }
        return res
    }
}
