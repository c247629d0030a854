/*
 * Contract between the new filter screen and its presenter. The presenter receives lifecycle,
 * click, checkbox and picker-result events. It drives the view through setters, pickers, messages
 * and a final save request that carries the account, the sender addresses, the target folder and
 * two flags.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import android.os.Bundle
import ru.pelraro.utils.address.AddressEntry

/**
 * The new filter screen's presenter (what its view and the results of the screens it opens tell
 * it) and its [View].
 */
interface FilterContract {

    /**
     * savedState is nullable, as on a screen's first creation. When it is present, the state
     * written by onSaveState can be restored.
     */
    fun onCreate(args: Bundle, savedState: Bundle?)
    fun onChooseFolderClicked()
    fun updateSaveButton()
    fun onPickerClosed()
    fun onFolderSelected(folderId: Long, folderName: String)
    fun onContactsSelected(addresses: List<AddressEntry>)
    fun onAddAddressClicked()
    fun onApplyToInboxChanged(checked: Boolean)
    fun onMarkAsReadChanged(checked: Boolean)
    fun onInvalidEmail(email: String)
    fun onSaveClicked()
    fun onContactsClicked()
    fun onFilterSaved()
    fun onSaveState(outState: Bundle)

    /**
     * What the presenter can make the screen show or do. Every decision stays in the presenter.
     */
    interface View {
        fun setSaveEnabled(enabled: Boolean)
        fun setFolderName(folderName: String)
        fun setMarkAsRead(checked: Boolean)
        fun setApplyToInbox(checked: Boolean)
        fun showToast(message: String)
        fun saveFilter(account: String, fromEmails: List<String>, folderId: Long, markAsRead: Boolean, applyToInbox: Boolean)
        fun openFolderPicker(account: String)
        fun finish()
        fun hidePicker()
        fun showAddAddress()
        fun showInvalidEmail(email: String)
        fun setFromEmails(fromEmails: List<String>)
    }
}
