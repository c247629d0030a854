/*
 * Chooses which folder controller backs a mail list. A virtual folder takes precedence over any
 * filter. Otherwise the default filter gets a plain folder controller whose enabled flag comes
 * from the mail-list configuration, and any other filter gets a filter controller over a search
 * built for this folder.
 */
package ru.pelraro.logic.folders

import android.content.Context
import ru.pelraro.config.ConfigLocator
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.FolderUtils
import ru.pelraro.logic.folders.controllers.FilterController
import ru.pelraro.logic.folders.controllers.FolderController
import ru.pelraro.logic.folders.controllers.MailFolderController
import ru.pelraro.logic.folders.controllers.VirtualFolderController
import ru.pelraro.ui.fragments.mailbox.filter.Filter
import ru.pelraro.ui.fragments.mailbox.filter.FilterUtils
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions

class FolderDataSourceFactory(private val context: Context, private val folder: MailBoxFolder,
                              private val filter: Filter,
                              private val delegateFactory: MailboxListFactory,
                              private val accessor: MailboxListOptions?) {
    fun createDataSource(): FolderController<*> {
        // Branches are checked in order, so a virtual folder with a non-default filter still gets
        // VirtualFolderController, and the filter is not used.
        return when {
            FolderUtils.isVirtual(folder) -> VirtualFolderController(folder, delegateFactory)

            FilterUtils.isDefaultFilter(filter) -> {
                // Read from configuration on each call, not cached in the factory.
                val enabled = ConfigLocator.from(context).getConfiguration().getMailListConfig().isEnabled()
                MailFolderController(delegateFactory, folder, enabled, accessor)
            }

            else -> {
                // A new search is built from the filter's own factory for this folder on every
                // call.
                val search: MailboxSearch = filter.searchFactory.createSearch(folder)
                FilterController(filter, search, delegateFactory)
            }
        }
    }
}
