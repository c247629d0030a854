/*
 * Hooks into the list's handler registry only to log a mail click to analytics each time a holder
 * is bound. The visible range and the save and restore bundles are ignored.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.os.Bundle
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder

/**
 * The mail list's own handler: it reports every mail the user opens from the list. It keeps no
 * state and does not care which rows are visible.
 */
class MessageListItemHandler(private val context: Context) : MessageListHandlerRegistry.MessageListHandler {

    override fun onBindHolder(holder: SelectableHolder<*, *>) {
        // Every bind logs again, so a row rebound on scroll is counted once more.
        MailAppDependencies.analytics(context).logMailClick()
    }

    override fun onVisibleItemsChanged(firstVisible: Int, lastVisible: Int, adapter: BaseMailMessagesAdapter<*>) {
    }

    override fun saveState(save: Bundle) {
    }

    override fun restoreState(save: Bundle) {
    }
}
