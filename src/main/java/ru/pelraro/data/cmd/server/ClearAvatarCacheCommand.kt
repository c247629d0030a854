/*
 * Deletes the file named by the command's String params on the run context's "IO" executor.
 */
package ru.pelraro.data.cmd.server

import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import java.io.File

/**
 * Deletes the cached avatar file that was uploaded (the file at the given path); OK when it is gone.
 */
class ClearAvatarCacheCommand(avatarPath: String) : Command<String, CommandStatus<*>>(avatarPath) {

    override fun selectCodeExecutor(runContext: CommandRunContext): CodeExecutor = runContext.getExecutor("IO")

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        val file = File(params)
        // A failed delete still counts as OK when the file is already gone, so repeating the call
        // succeeds. ERROR is returned only while the file still exists.
        return if (file.delete() || !file.exists()) CommandStatus.OK<Any>() else CommandStatus.ERROR<Any>()
    }
}
