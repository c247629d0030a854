/*
 * Moves every message of one folder into the account's archive folder, creating the archive on the
 * server and in the local database when it is missing. Control runs as a chain inside
 * onExecuteCommand. The archive id lookup queued at construction either finds the folder or queues
 * server creation, then local insertion, then a bulk move or delete, then a sync-status update for
 * both folders. Each step queues the next only when its predecessor succeeded, with
 * archiveFolderId carrying the id between steps. The result stays NOT_EXECUTED until the status
 * update reports changed rows, or it takes a failing child's result.
 */
package ru.pelraro.logic.cmd.folder

import android.content.Context
import ru.pelraro.data.cmd.database.DatabaseCommandBase.SendersResult
import ru.pelraro.data.cmd.database.folders.CreateNewArchiveIfNotExistsDbCmd
import ru.pelraro.data.cmd.database.folders.GetArchiveFolderIdDbCmd
import ru.pelraro.data.cmd.database.folders.UpdateFolderSyncStatusDbCmd
import ru.pelraro.data.cmd.server.CreateArchiveFolderCmd
import ru.pelraro.data.cmd.server.MoveAllMessageCommand
import ru.pelraro.data.cmd.server.RemoveAllMessageCommand
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.sync.folders.ChangeFolderMoveSyncInfo
import ru.pelraro.logic.content.FolderUtils
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtils
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

class ArchiveFolderMoveCommand(private val context: Context,
                               private val mailboxContext: MailboxContentOps,
                               private var syncInfo: ChangeFolderMoveSyncInfo?,
                               private val archiveName: String) : CommandGroup() {

    /**
     * Stays zero until the lookup or the server creation fills it; moveMessages reads it, so it
     * must be set before that call.
     */
    private var archiveFolderId: Long = 0

    init {
        result = CommandStatus.NOT_EXECUTED<Any>()
        val profileName = mailboxContext.profile.login
        addCommand(GetArchiveFolderIdDbCmd(context, profileName))
    }

    private fun moveMessages() {
        // The requested destination in the sync info is overwritten with the archive id, so
        // needsDelete and updateSyncStatus later see the archive as the destination.
        syncInfo?.let { info ->
            info.folderDestinationId = archiveFolderId
        }
        syncInfo?.let { info ->
            val fromFolder = info.folderId
            // Deletes instead of moving when messages leave spam or trash for permanent trash; a
            // spam source also sets the spam flag on the remove request.
            if (needsDelete(fromFolder, info.folderDestinationId)) {
                val removeParams = RemoveAllMessageCommand.Params(mailboxContext).withRemoveTime(info.localMoveTime)
                if (FolderUtils.isSpam(fromFolder)) {
                    removeParams.spamFolder()
                }
                addCommand(RemoveAllMessageCommand(context, removeParams))
            } else {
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
            is GetArchiveFolderIdDbCmd -> {
                // A found folder skips creation entirely and goes straight to the move.
                if (res is SendersResult<*, *> && res.count > 0) {
                    val mailBoxFolder = res.item as MailBoxFolder
                    archiveFolderId = mailBoxFolder.id.toLong()
                    moveMessages()
                    return res
                } else {
                    val params = CreateArchiveFolderCmd.Params(mailboxContext.profile.login,
                            MailboxContextUtils.getFolderState(mailboxContext))
                    addCommand(CreateArchiveFolderCmd(context, params))
                }
            }
            is CreateArchiveFolderCmd -> {
                if (res is CommandStatus.OK<*>) {
                    // The server returns the new folder id as a Long in data, and the folder is
                    // stored locally with the archive flag before any move.
                    archiveFolderId = res.data as Long
                    val folder = MailBoxFolder(archiveName, archiveFolderId)
                    folder.accountName = mailboxContext.profile.login
                    folder.isArchive = true
                    addCommand(CreateNewArchiveIfNotExistsDbCmd(context, folder))
                } else {
                    result = command.result
                }
            }
            is CreateNewArchiveIfNotExistsDbCmd -> {
                // Messages move only when the local insert reports at least one row; otherwise
                // nothing more is queued and the result is left as it was.
                if (res is SendersResult<*, *> && res.count > 0) {
                    moveMessages()
                }
            }
            is MoveAllMessageCommand, is RemoveAllMessageCommand -> {
                if (res is CommandStatus.OK<*>) {
                    updateSyncStatus()
                } else {
                    result = command.result
                }
            }
            is UpdateFolderSyncStatusDbCmd -> {
                // Success needs the status update to touch at least one row; a null or zero count
                // leaves the earlier result in place.
                if (res != null && (res as SendersResult<*, *>).count > 0) {
                    result = CommandStatus.OK<Any>()
                }
            }
        }
        return res
    }
}
