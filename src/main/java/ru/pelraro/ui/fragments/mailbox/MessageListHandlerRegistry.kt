/*
 * Passes holder binding, visible-range changes and state save/restore from a message list to an
 * ordered list of handlers. A MessageListItemHandler is always registered first, and handlers
 * added later run after it in insertion order.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder

class MessageListHandlerRegistry(context: Context) {

    private val handlers = mutableListOf<MessageListHandler>()

    init {
        handlers.add(MessageListItemHandler(context))
    }

    fun addHandler(handler : MessageListHandler) {
        handlers.add(handler)
    }


    fun bindHolder(holder: SelectableHolder<*, *>) {
        for (handler in handlers) {
            handler.onBindHolder(holder)
        }
    }

    /**
     * Returns without notifying when no layout manager is attached or either end of the visible
     * range is NO_POSITION, as with an empty list. Otherwise a range such as 3 to 9 goes unchanged
     * to every handler.
     */
    fun notifyVisibleItems(recyclerView: RecyclerView, adapter : BaseMailMessagesAdapter<*>) {
        val manager = recyclerView.layoutManager as LinearLayoutManager? ?: return
        val firstPos = manager.findFirstVisibleItemPosition()
        val lastPos = manager.findLastVisibleItemPosition()

        if(firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION)
            for(handler in handlers)
                handler.onVisibleItemsChanged(firstPos, lastPos, adapter)
    }

    /**
     * All handlers share one bundle, so each needs keys that do not clash with the others.
     */
    fun restoreState(bundle: Bundle) : Unit =
            handlers.forEach { it.restoreState(bundle) }

    fun saveState(out: Bundle) : Unit =
            handlers.forEach { it.saveState(out) }

    interface MessageListHandler {
        fun onBindHolder(holder: SelectableHolder<*, *>)
        fun onVisibleItemsChanged(firstVisible: Int, lastVisible: Int, adapter : BaseMailMessagesAdapter<*>)

        fun saveState(save: Bundle)
        fun restoreState(save: Bundle)
    }
}
