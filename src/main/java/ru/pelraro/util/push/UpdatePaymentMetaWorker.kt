/*
 * Applies one payments meta push inside a database command. It finds the letter by message id
 * within the account, replaces its payments meta with the pushed string as received, and notifies
 * that account's message uri. The outer class only groups the command.
 */
package ru.pelraro.util.push

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.data.cmd.database.DbCommandHelper
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import java.sql.SQLException

/**
 * Applies payment info pushes.
 */
class UpdatePaymentMetaWorker private constructor() {

    /**
     * Stores the pushed payments meta in the letter and tells the account's mail observers;
     * ERROR when the letter is not stored or the database fails.
     */
    class UpdateMetaWrapCommand(context: Context, message: UpdatePaymentMetaPushMessage) :
            Command<UpdatePaymentMetaPushMessage, CommandStatus<*>>(message) {

        private val context: Context = context.applicationContext ?: context

        /**
         * Picks the executor registered as "DATABASE" for the query and the update.
         */
        override fun selectCodeExecutor(runContext: CommandRunContext): CodeExecutor = runContext.getExecutor("DATABASE")

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            val push = params
            return try {
                val dao: Dao<MailMessage, String> = DbCommandHelper.getDao(context, MailMessage::class.java)
                // Message id and account must both match. With no row there is an ERROR, and
                // nothing is written or notified.
                val message = dao.queryBuilder().where()
                        .eq(MailMessage.COL_ID, DbCommandHelper.arg(push.messageId))
                        .and().eq(MailMessage.COL_ACCOUNT, DbCommandHelper.arg(push.account))
                        .queryForFirst()
                        ?: return CommandStatus.ERROR<Any>("No message ${push.messageId}")
                message.mailPaymentsMeta = push.paymentsMeta
                dao.update(message)
                // Only the pushed account's message uri is notified, so observers of other
                // accounts are not told.
                context.contentResolver.notifyChange(MailMessage.getContentUri(push.account), null)
                CommandStatus.OK<MailMessage>(message)
            } catch (e: SQLException) {
                // A database failure becomes an ERROR carrying the exception text and does not
                // propagate.
                CommandStatus.ERROR<Any>(e.toString())
            }
        }
    }
}
