/*
 * Applies one order status push inside a database command. It looks up the account's order by the
 * pushed order id, overwrites its status, and notifies the orders content uri. The outer class
 * only groups the command and cannot be instantiated.
 */
package ru.pelraro.util.push

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.data.cmd.database.DbCommandHelper
import ru.pelraro.data.entities.OrderItemImpl
import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import java.sql.SQLException

/**
 * Applies order status pushes.
 */
class UpdateOrderStatusWorker private constructor() {

    /**
     * Stores the pushed status of the order and tells the order's observers; ERROR when the
     * order is not known or the database fails.
     */
    class UpdateOrderStatusCmd(context: Context, push: OrderPush) : Command<OrderPush, CommandStatus<*>>(push) {

        private val context: Context = context.applicationContext ?: context

        /**
         * Picks the executor registered as "DATABASE" for the query and the update.
         */
        override fun selectCodeExecutor(runContext: CommandRunContext): CodeExecutor = runContext.getExecutor("DATABASE")

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            val push = params
            return try {
                val dao: Dao<OrderItemImpl, Int> = DbCommandHelper.getDao(context, OrderItemImpl::class.java)
                // Account and order id must both match; the first matching row is used. No match
                // ends with ERROR before anything is written.
                val order = dao.queryBuilder().where()
                        .eq(OrderItemImpl.COL_ACCOUNT, DbCommandHelper.arg(push.account))
                        .and().eq(OrderItemImpl.COL_ORDER_ID, DbCommandHelper.arg(push.orderId))
                        .queryForFirst()
                        ?: return CommandStatus.ERROR<Any>("No order ${push.orderId}")
                order.status = push.status
                // The status is written before observers are notified, so a reader reacting to the
                // change sees the new value.
                dao.update(order)
                context.contentResolver.notifyChange(OrderItemImpl.CONTENT_URI, null)
                CommandStatus.OK<OrderItemImpl>(order)
            } catch (e: SQLException) {
                // A database failure becomes an ERROR carrying the exception text and does not
                // propagate.
                CommandStatus.ERROR<Any>(e.toString())
            }
        }
    }
}
