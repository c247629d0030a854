/*
 * Sends search analytics events under one search id and keeps track of how far down the results
 * the user has scrolled. startSearch can start a new id and reset the position, onFirstResultShown
 * reports position 1 once, and onVisibleItemsChanged reports every tenth newly seen row. saveState
 * and restoreState carry the id and position across recreation.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.os.Bundle
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder
import ru.pelraro.ui.fragments.mailbox.MessageListHandlerRegistry.MessageListHandler

class SearchAnalyticsTracker(private val context: Context) : MessageListHandler {
    /**
     * If there is no active login this is null, and the id then starts with "null-".
     */
    private val searchIdHash: Int? = CommonDataManager.getInstance(context).getActiveLogin()?.hashCode()

    private var analyticsId: String = ANALYTICS_ID_EMPTY
    /**
     * -1 means no result has been reported yet under the current id, and 0 means the first result
     * has been.
     */
    private var lastShownPosition = -1

    override fun onVisibleItemsChanged(firstVisiblePosition: Int, lastVisiblePosition: Int, adapter: BaseMailMessagesAdapter<*>) {
        if (lastVisiblePosition > lastShownPosition) {
            // Reports every tenth position that became visible for the first time
            (lastShownPosition + 1..lastVisiblePosition).forEach {
                // Positions sent are one-based. For example, with lastShownPosition 0 and
                // lastVisiblePosition 25, the range 1..25 reports at indexes 10 and 20 as
                // positions 11 and 21.
                val displayPosition = it + 1
                if (it > 0 && (it % 10) == 0) {
                    MailAppDependencies.analytics(context).onMailSearchResultShown(analyticsId, displayPosition)
                }
            }
            lastShownPosition = lastVisiblePosition
        }
    }

    override fun onBindHolder(holder: SelectableHolder<*, *>) {
        // This sends the zero-based adapter position, unlike the one-based positions sent for
        // shown results.
        MailAppDependencies.analytics(context).onMailSearchResultClicked(analyticsId, holder.adapterPosition)
    }

    fun onFilterMoreClicked() {
        MailAppDependencies.analytics(context).onSearchFilterMore(analyticsId)
    }

    fun onEmptyResultShown() {
        MailAppDependencies.analytics(context).onMailSearchEmptyResult(analyticsId)
    }

    fun onFilterSelected(filterType: SearchMailsFragment.SearchType) {
        MailAppDependencies.analytics(context).apply {
            when (filterType) {
                SearchMailsFragment.SearchType.TEXT -> onSearchFilterAll(analyticsId)
                SearchMailsFragment.SearchType.FROM -> onSearchFilterFrom(analyticsId)
                SearchMailsFragment.SearchType.TO -> onSearchFilterTo(analyticsId)
                SearchMailsFragment.SearchType.SUBJECT -> onSearchFilterSubject(analyticsId)
                else -> {}
            }
        }
    }

    fun onFirstResultShown() {
        if (lastShownPosition == -1) {
            MailAppDependencies.analytics(context).onMailSearchResultShown(analyticsId, 1)
            lastShownPosition = 0
        }
    }

    fun startSearch(searchText: String, querySource: String, isSearchWithNewAnalyticsId: Boolean) {
        // When the id is kept, the scroll position is kept too, so rows already reported are not
        // sent again.
        if (isSearchWithNewAnalyticsId) {
            analyticsId = createSearchId()
            lastShownPosition = -1
        }
        MailAppDependencies.analytics(context).onStartMailSearch(
            analyticsId,
            searchText,
            querySource,
            isSearchWithNewAnalyticsId
        )
    }

    private fun createSearchId() = "$searchIdHash-${System.currentTimeMillis()}"

    override fun restoreState(state: Bundle) {
        analyticsId = state.getString(EXTRA_ANALYTICS_ID, ANALYTICS_ID_EMPTY)
        // The position defaults to 0 rather than -1, so after restoring a bundle without it,
        // onFirstResultShown does not fire.
        lastShownPosition = state.getInt(EXTRA_POSITION, 0)
    }

    override fun saveState(state: Bundle) {
        state.apply {
            putString(EXTRA_ANALYTICS_ID, analyticsId)
            putInt(EXTRA_POSITION, lastShownPosition)
        }
    }

    companion object {
        private const val EXTRA_ANALYTICS_ID = "search_analytics_id"
        private const val EXTRA_POSITION = "search_analytics_position"

        private const val ANALYTICS_ID_EMPTY = "no_id"
    }
}
