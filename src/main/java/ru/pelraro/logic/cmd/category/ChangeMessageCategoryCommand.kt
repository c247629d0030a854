/*
 * Wraps one server request that changes a message's category, built from the sync info at
 * construction, and turns its outcome into the group's result. The result starts as NOT_EXECUTED.
 * It becomes OK both on success and when the server reports that the message no longer exists. Any
 * other outcome copies the child command's own result.
 */
package ru.pelraro.logic.cmd.category

import android.content.Context
import ru.pelraro.data.cmd.server.ChangeMessageCategoryRequest
import ru.pelraro.data.entities.sync.categories.ChangeMailCategorySyncInfo
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.impl.ProfileHolder
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.serverapi.MailCommandStatus

class ChangeMessageCategoryCommand(private val context: Context,
                                   private val mailboxContext: MailboxContentOps,
                                   private val syncInfo: ChangeMailCategorySyncInfo) : CommandGroup() {

    init {
        result = CommandStatus.NOT_EXECUTED<Any>()
        addChangeCommand()
    }

    private fun addChangeCommand() {
        // Profile, filter flag, category name, drop flag and mail id are passed straight from the
        // sync info; nothing is checked here.
        val params = ChangeMessageCategoryRequest.Params(ProfileHolder(mailboxContext.profile),
                syncInfo.addFilter, syncInfo.categoryName, syncInfo.dropCategory, syncInfo.mailId)
        addCommand(ChangeMessageCategoryRequest(context, params))
    }

    override fun <R : Any?> onExecuteCommand(command: Command<*, R>, selector: CommandRunContext): R {
        val res = super.onExecuteCommand(command, selector)
        // A message that no longer exists counts as a successful category change
        if (command is ChangeMessageCategoryRequest
                && (res is CommandStatus.OK<*> || res is MailCommandStatus.MESSAGE_NOT_EXIST<*>)) {
            result = CommandStatus.OK<Any>()
        } else {
            result = command.result
        }
        return res
    }
}
