/*
 * Runs as a chain of queued commands. The init queues LoadPongUrls, and onExecuteCommand, seeing
 * each finished command, queues one SendPongCmd per loaded PongUrl and one DeletePongUrl after
 * each send with an OK status. The failed flag is shared across the whole run and only ever set to
 * true, and the result is set again after every command, so any single failed send leaves the last
 * result ERROR.
 */
package ru.pelraro.data.cmd.server.foreground

import android.content.Context
import android.net.Uri
import com.j256.ormlite.dao.Dao
import ru.pelraro.data.cmd.database.DatabaseCommandBase
import ru.pelraro.data.cmd.database.DbCommandHelper
import ru.pelraro.data.cmd.database.result.SendersResult
import ru.pelraro.data.cmd.server.PongRequestDefinition
import ru.pelraro.data.cmd.server.SendPongCmd
import ru.pelraro.data.entities.PongUrl
import ru.pelraro.mailbox.cmd.BaseMailboxCommand
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.NetworkCommand

/**
 * The work done when the app comes to the foreground: the pong urls kept from pushes (see
 * InsertPongUrlCommand) are sent, and each one sent is dropped; one that fails stays for the next
 * time. The result is OK when every kept url was sent.
 */
class ForegroundCommand(context: Context) : BaseMailboxCommand<CommandStatus<*>>() {

    /**
     * Commands queued here keep the application context, falling back to the given context when
     * that is null.
     */
    private val context: Context = context.applicationContext ?: context
    private var failed = false

    init {
        addCommand(LoadPongUrls(this.context))
    }

    override fun <T> onExecuteCommand(command: Command<*, T>, runContext: CommandRunContext): T {
        val result = super.onExecuteCommand(command, runContext)
        // Results of DeletePongUrl are not examined, so a failed delete neither sets failed nor is
        // retried.
        when (command) {
            is LoadPongUrls -> (result as SendersResult<*, *>).list.forEach { url ->
                url as PongUrl
                addCommand(SendPongCmd(context, SendPongCmd.PongCommandParams(url), PongRequestDefinition(context, Uri.parse(url.url))))
            }
            is SendPongCmd -> if (NetworkCommand.statusOK(result)) {
                addCommand(DeletePongUrl(context, command.params.pongUrl))
            } else {
                failed = true
            }
        }
        // Setting the result after every command means an empty table still ends OK: after
        // LoadPongUrls finds nothing, failed is false and nothing more is queued.
        setResult(if (failed) CommandStatus.ERROR<Any>() else CommandStatus.OK<Any>())
        return result
    }

    private class LoadPongUrls(context: Context) : DatabaseCommandBase<Void?, PongUrl, Long>(context, PongUrl::class.java, null) {
        override fun request(dao: Dao<PongUrl, Long>): SendersResult<PongUrl, Long> = DbCommandHelper.ofList(dao.queryForAll())
    }

    private class DeletePongUrl(context: Context, url: PongUrl) : DatabaseCommandBase<PongUrl, PongUrl, Long>(context, PongUrl::class.java, url) {
        override fun request(dao: Dao<PongUrl, Long>): SendersResult<PongUrl, Long> = DbCommandHelper.ofCount(dao.delete(params))
    }
}
