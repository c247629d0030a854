/*
 * Declares the contract for the new-filter logic. It exposes observable sources for the save
 * button, the folder state and one-off events. It also has calls that change the form or request a
 * save, a folder choice or contact picking.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import ru.pelraro.arch.observable.ObservableValue

interface FilterInteractor {
    val saveEnabled: ObservableValue<Boolean>
    val folderState: ObservableValue<FilterState>
    val fromEmails: List<String>
    val events: ObservableValue<FilterEvent>

    fun onFilterSaved()
    fun restoreState(filterState: FilterState, fromEmails: List<String>)
    fun chooseFolder()
    fun pickContacts()

    fun onMarkAsReadChanged(checked: Boolean)
    fun onApplyToInboxChanged(checked: Boolean)
    fun setFromEmails(emails: List<String>)

    fun save()
    fun setFolder(folderId: Long, folderName: String)

    /**
     * One-off requests sent to the presenter: open a folder picker, persist a filter, report a bad
     * address, or close the screen.
     */
    sealed class FilterEvent {
        data class MoveTo(val account: String) : FilterEvent()
        data class SaveFilter(val account: String, val filterState: FilterState, val fromEmails: List<String>) : FilterEvent()
        data class InvalidEmail(val email: String) : FilterEvent()
        object FilterSaved : FilterEvent()
    }

    /**
     * Immutable snapshot of the filter form; the implementation changes it by copying with new
     * values.
     */
    data class FilterState(
            val folderId: Long,
            val folderName: String,
            val markAsRead: Boolean,
            val applyToInbox: Boolean) {
    }
}
