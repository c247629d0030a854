/*
 * Moves one message or one thread into the account's archive folder, but only when the item
 * currently sits in the folder named as destination in the sync info. Construction queues either a
 * thread-representation load or a single-message select. onExecuteCommand then drives a chain:
 * find the archive folder id, or create it on the server and record it locally, optionally apply a
 * local database move, and finally issue the server move. archiveFolderId and
 * threadRepresentations carry data between steps. The result is set only by the server move or by
 * a failed folder creation.
 */
package ru.pelraro.logic.cmd.folder

import android.content.Context
import ru.pelraro.data.cmd.database.DatabaseCommandBase.SendersResult
import ru.pelraro.data.cmd.database.folders.CreateNewArchiveIfNotExistsDbCmd
import ru.pelraro.data.cmd.database.folders.GetArchiveFolderIdDbCmd
import ru.pelraro.data.cmd.database.threads.move.MoveThreadsDbCmd
import ru.pelraro.data.cmd.server.CreateArchiveFolderCmd
import ru.pelraro.data.cmd.server.MoveThreadCommand
import ru.pelraro.data.cmd.server.TornadoMoveMessage
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.sync.folders.ArchiveSyncInfo
import ru.pelraro.logic.cmd.MoveMessagesLocalCommand
import ru.pelraro.logic.cmd.prefetch.SelectMessageCommand
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtils
import ru.pelraro.logic.repository.strategy.cache.LoadThreadRepresentationsCmd
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.AccountIdParams
import ru.pelraro.util.ServiceLocator

class ArchiveMoveCommand(private val context: Context,
                         private val mailboxContext: MailboxContentOps,
                         private val syncInfo: ArchiveSyncInfo,
                         private val archiveName: String) : CommandGroup() {

    /**
     * Filled from the database lookup or from the server creation response before
     * moveToDestination runs.
     */
    private var archiveFolderId: Long = 0
    /**
     * Set by the load step and passed whole to MoveThreadCommand; it stays null for single
     * messages.
     */
    private var threadRepresentations: List<MailThreadRepresentation>? = null

    init {
        if (syncInfo.isThread) {
            val params = LoadThreadRepresentationsCmd.Params(syncInfo.login, syncInfo.mailId)
            addCommand(LoadThreadRepresentationsCmd(context, params))
        } else {
            addCommand(SelectMessageCommand(context, AccountIdParams(syncInfo.mailId, mailboxContext.profile.login)))
        }
    }

    private fun moveToDestination() {
        // The thread path sends every loaded representation, while the single path sends only the
        // mail id.
        if (syncInfo.isThread) {
            addCommand(MoveThreadCommand(context, MoveThreadCommand.Params(mailboxContext, archiveFolderId, threadRepresentations)))
        } else {
            addCommand(TornadoMoveMessage(context, TornadoMoveMessage.Params(mailboxContext, archiveFolderId, syncInfo.mailId)))
        }
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: CommandRunContext): R {
        val res = super.onExecuteCommand(command, selector)
        when (command) {
            is SelectMessageCommand -> {
                if (res is SendersResult<*, *> && res.count > 0) {
                    val mailMessage = res.item as MailMessage
                    // If the message is in any folder other than the destination, nothing is
                    // queued and the group ends without a move.
                    if (mailMessage.folderId == syncInfo.folderDestinationId) {
                        val name = mailboxContext.profile.login
                        addCommand(GetArchiveFolderIdDbCmd(context, name))
                    }
                }
            }
            is LoadThreadRepresentationsCmd -> {
                if (res is SendersResult<*, *> && res.itemList != null) {
                    threadRepresentations = res.itemList as List<MailThreadRepresentation>
                    // The lookup is queued for each representation found in the destination
                    // folder; if none is there, no move follows.
                    threadRepresentations?.let { items ->
                        items.forEach {
                            if (it.folderId == syncInfo.folderDestinationId) {
                                val name = mailboxContext.profile.login
                                addCommand(GetArchiveFolderIdDbCmd(context, name))
                            }
                        }
                    }
                }
            }
            is GetArchiveFolderIdDbCmd -> {
                // An existing archive goes straight to the move; a missing one triggers server
                // creation with the current folder state.
                if (res is SendersResult<*, *> && res.count > 0) {
                    val mailBoxFolder = res.item as MailBoxFolder
                    archiveFolderId = mailBoxFolder.id.toLong()
                    moveToDestination()
                } else {
                    val name = mailboxContext.profile.login
                    val folderState = MailboxContextUtils.getFolderState(mailboxContext)
                    val params = CreateArchiveFolderCmd.Params(name, folderState)
                    addCommand(CreateArchiveFolderCmd(context, params))
                }
            }
            is TornadoMoveMessage, is MoveThreadCommand -> {
                result = command.result
            }
            is CreateArchiveFolderCmd -> {
                if (res is CommandStatus.OK<*>) {
                    // The server returns the new id as a Long in data, and the folder is recorded
                    // locally as an archive before the move.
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
                if (res is SendersResult<*, *> && res.count > 0) {
                    // Branches are tried in order. An archive id equal to that literal moves at
                    // once. Otherwise a destination equal to it first moves the item locally.
                    // Otherwise the server move runs directly.
                    when {
                        archiveFolderId == 500010L -> moveToDestination()
                        // A move into folder 500010 is applied to the local database before the server move
                        syncInfo.folderDestinationId == 500010L -> {
                            // Both local moves run under a job id from the service locator; the
                            // thread variant also takes the source folder.
                            val jobId = ServiceLocator.from(context).getJobId()
                            if (syncInfo.isThread) {
                                val params = MoveThreadsDbCmd.Params(mailboxContext.profile.login, mutableListOf(syncInfo.mailId),
                                        syncInfo.folderFrom, syncInfo.folderDestinationId)
                                addCommand(MoveThreadsDbCmd(context, params, jobId))
                            } else {
                                addCommand(MoveMessagesLocalCommand(context, mailboxContext, jobId, syncInfo.folderDestinationId,
                                        4, syncInfo.mailId))
                            }
                        }
                        else -> {
                            moveToDestination()
                        }
                    }
                }
            }
            is MoveMessagesLocalCommand -> {
                // The server move waits for the local move to report OK; any other status stops
                // the chain here.
                if (res is CommandStatus.OK<*>) {
                    moveToDestination()
                }
            }
            is MoveThreadsDbCmd -> {
                if (res is CommandStatus.OK<*>) {
                    moveToDestination()
                }
            }
        }

        return res
    }
}
