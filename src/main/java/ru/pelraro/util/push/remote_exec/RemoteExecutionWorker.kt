/*
 * Turns a pushed intent into a broadcast limited to this app's own package; the outer class only
 * groups the command.
 */
package ru.pelraro.util.push.remote_exec

import android.content.Context
import android.content.Intent
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Runs the commands that the server sends by push.
 */
class RemoteExecutionWorker private constructor() {

    /**
     * Hands the pushed command (the intent's action and extras) to the app's own receivers of
     * that action; ERROR when the push names no command.
     */
    class RemoteExecutionCommand(context: Context, intent: Intent) : Command<Intent, CommandStatus<*>>(intent) {

        private val context: Context = context.applicationContext ?: context

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            // An intent without an action gives ERROR, and nothing is broadcast.
            val action = params.action ?: return CommandStatus.ERROR<String>("No command in $params")
            // The new intent copies only the action and extras, and setPackage keeps the broadcast
            // from reaching other apps.
            val command = Intent(action).putExtras(params).setPackage(context.packageName)
            context.sendBroadcast(command)
            // OK means the broadcast was sent, not that any receiver handled it.
            return CommandStatus.OK(action)
        }
    }
}
