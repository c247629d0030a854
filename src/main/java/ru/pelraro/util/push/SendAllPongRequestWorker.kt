/*
 * Works through the stored PongUrl rows as one command chain. It loads all rows, sends one pong
 * request per url, and deletes each row whose request succeeded. The number of failed sends
 * decides the outcome. Any failure schedules this worker again with the network constraint and
 * returns ERROR. Rows are deleted one by one after their own success, so a partial run leaves only
 * the failed urls for the next run.
 */
package ru.pelraro.util.push

import android.content.Context
import android.net.Uri
import com.j256.ormlite.dao.Dao
import ru.pelraro.arbiter.ArbitrationActor
import ru.pelraro.data.cmd.database.DatabaseCommandBase
import ru.pelraro.data.cmd.database.DbCommandHelper
import ru.pelraro.data.cmd.server.PongRequestDefinition
import ru.pelraro.data.cmd.server.SendPongCmd
import ru.pelraro.data.entities.PongUrl
import ru.pelraro.mailbox.cmd.BaseMailboxCommand
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.march.internal.work.WorkRequest
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.march.internal.work.Worker
import ru.pelraro.network.NetworkCommand
import ru.pelraro.utils.Locator

/**
 * Sends the stored pong urls (push delivery confirmations) once the device is online again:
 * [SendPongRequestCommand] schedules it when some urls could not be sent.
 */
class SendAllPongRequestWorker : Worker() {

    override fun doWork(context: Context): Boolean {
        // The run counts as done only for an OK result. One failed url makes it fail, even though
        // the command has already rescheduled the worker.
        val result = SendPongRequestCommand(context)
                .execute(Locator.locate(context, ArbitrationActor::class.java))
                .obtainResult()
        return NetworkCommand.statusOK(result)
    }

    /**
     * Calls every stored pong url and forgets the ones that the server answered. The result is OK
     * when all were sent, else ERROR with the number left; those are sent again by the worker,
     * when the network is there.
     */
    class SendPongRequestCommand(context: Context) : BaseMailboxCommand<CommandStatus<*>>() {

        private val context: Context = context.applicationContext ?: context
        /**
         * Counts failed sends in this run. It only grows, and onExecute reads it once every queued
         * command has run.
         */
        private var failed = 0

        init {
            // Loading is the only command queued at the start. Sends and deletes are added in
            // onExecuteCommand as results arrive.
            addCommand(LoadPongUrlsCommand(this.context))
        }

        override fun <T> onExecuteCommand(command: Command<*, T>, runContext: CommandRunContext): T {
            val result = super.onExecuteCommand(command, runContext)
            when (command) {
                is LoadPongUrlsCommand -> {
                    // A result of another type, or a null list, yields no urls. Nothing is then
                    // sent, and the command ends OK.
                    val urls = (result as? DatabaseCommandBase.SendersResult<*, *>)?.itemList.orEmpty()
                    for (url in urls.filterIsInstance<PongUrl>()) {
                        val request = PongRequestDefinition(context, Uri.parse(url.url))
                        // The row travels in the send params, so the delete queued on success
                        // removes exactly this row.
                        addCommand(SendPongCmd(context, SendPongCmd.PongCommandParams(url), request))
                    }
                }
                is SendPongCmd -> {
                    // Example: with three urls and the second failing, two deletes are queued,
                    // failed becomes 1, and the second row stays stored.
                    if (NetworkCommand.statusOK(result)) {
                        addCommand(DeletePongUrlCommand(context, command.params.pongUrl))
                    } else {
                        failed++
                    }
                }
            }
            return result
        }

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            super.onExecute(runContext)
            if (failed > 0) {
                // Rescheduling happens here, before returning, so the retry does not depend on how
                // the caller treats the ERROR.
                schedule(context)
                return CommandStatus.ERROR(failed)
            }
            return CommandStatus.OK<Any>()
        }
    }

    /**
     * Reads every stored pong url at once; an empty table gives an empty list.
     */
    private class LoadPongUrlsCommand(context: Context) : DatabaseCommandBase<Void?, PongUrl, Long>(context, PongUrl::class.java, null) {
        override fun request(dao: Dao<PongUrl, Long>): DatabaseCommandBase.SendersResult<PongUrl, Long> =
                DbCommandHelper.ofList(dao.queryForAll())
    }

    /**
     * Deletes the given row, and the count of deleted rows becomes the result.
     */
    private class DeletePongUrlCommand(context: Context, url: PongUrl) : DatabaseCommandBase<PongUrl, PongUrl, Long>(context, PongUrl::class.java, url) {
        override fun request(dao: Dao<PongUrl, Long>): DatabaseCommandBase.SendersResult<PongUrl, Long> =
                DbCommandHelper.ofCount(dao.delete(params))
    }

    companion object {
        @JvmStatic
        fun schedule(context: Context) {
            // Each call builds a fresh request under the same fixed name, constrained to the
            // network, and hands it to the located WorkScheduler.
            val request = WorkRequest.Builder(SendAllPongRequestWorker::class.java, "SendAllPongRequestWorker")
                    .setConstraints(WorkRequest.Constraints.NETWORK)
                    .build()
            Locator.locate(context, WorkScheduler::class.java).enqueue(request)
        }
    }
}
