/*
 * Posts a folder id and a removal time to the folder clear path, with login and auth token taken
 * from the ops. Params start at the trash folder and time 0, and the two chainable setters change
 * them before the command runs.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Removes all mails of the trash (or, with spamFolder(), of the spam folder) on the server for
 * good, as the removal was made locally at the given time.
 */
class RemoveAllMessageCommand(context: Context, params: Params) : ServerApiCommand<RemoveAllMessageCommand.Params, EmptyResult>(context, params) {

    class Params(ops: MailboxContentOps) : ServerCommandEmailParams(MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops)) {

        @Param(HttpMethod.POST, "id")
        private var folderId: Long = MailBoxFolder.ID_TRASH

        @Param(HttpMethod.POST, "time")
        private var removeTime: Long = 0

        /**
         * Both setters return the same instance, so Params(ops).spamFolder().withRemoveTime(t)
         * works in either order.
         */
        fun withRemoveTime(time: Long): Params = apply { removeTime = time }

        fun spamFolder(): Params = apply { folderId = MailBoxFolder.ID_SPAM }
    }

    override fun getPath() = "api/v1/folders/clear"

    /**
     * No 404 mapping here: every failing code gets the base handling.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
