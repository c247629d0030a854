/*
 * Records the search text with the active login and the current time, and starts no search itself;
 * with no active login it records nothing.
 */
package ru.pelraro.ui.addressbook.utils

import android.content.Context
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager

/** Keeps a search started from a contact card among the active account's recent searches. */
class SearchLauncher(private val search: MailboxSearch) {

    fun launch(context: Context) {
        val dataManager = CommonDataManager.getInstance(context)
        val login = dataManager.activeLogin ?: return
        dataManager.saveRecentSearch(RecentMailboxSearch(login, search.searchText, System.currentTimeMillis()))
    }
}
