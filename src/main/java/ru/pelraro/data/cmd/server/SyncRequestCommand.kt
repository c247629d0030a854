/*
 * Hands an account, an authority and an extras Bundle to ContentResolver.requestSync on the
 * executor named "SYNC", and reports OK straight away. The sync itself runs later under the
 * system's control, so OK means only that the request was handed over.
 */
package ru.pelraro.data.cmd.server

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Asks the system to run the sync adapter of an authority for an account with the given extras.
 */
class SyncRequestCommand(context: Context, params: Params) : Command<SyncRequestCommand.Params, CommandStatus<*>>(params) {

    class Params(val account: Account, val authority: String, val extras: Bundle) {
        /**
         * Marks the request as expedited, so the sync starts ahead of others.
         */
        fun expedite() {
            // Writes into the caller's Bundle itself, so it has to be called before the command
            // runs.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
    }

    override fun selectCodeExecutor(runContext: CommandRunContext): CodeExecutor = runContext.getExecutor("SYNC")

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        ContentResolver.requestSync(params.account, params.authority, params.extras)
        return CommandStatus.OK<Any>()
    }
}
