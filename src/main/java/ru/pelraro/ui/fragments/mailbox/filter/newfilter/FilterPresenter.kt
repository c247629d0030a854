/*
 * Binds the filter screen's view to the interactor. On construction it subscribes to the
 * interactor's events, folder state and save flag. Later changes then reach the view through
 * renderState, handleEvent and setSaveEnabled. View callbacks are forwarded to the interactor,
 * while onCreate and onSaveState carry the form through a Bundle so it survives recreation.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.filter.MailboxFolderNameProvider
import ru.pelraro.util.StringResolver
import ru.pelraro.utils.address.AddressEntry

open class FilterPresenter(
        private val view: FilterContract.View,
        private val interactor: FilterInteractor,
        protected val stringResolver: StringResolver,
        private val mailboxFolderNameProvider: MailboxFolderNameProvider
) : FilterContract { init {
    interactor.events.apply {
        observe { handleEvent(it) }
    }
    interactor.folderState.apply {
        observe { renderState(it) }
    }
    interactor.saveEnabled.apply {
        observe { view.setSaveEnabled(it) }
    }
} companion object {
    /**
     * This one key names the emails both in the launch arguments, where they are read as an array,
     * and in saved state, where they are read as a list.
     */
    private const val STATE_FROM_EMAILS = "from_emails"
    private const val STATE_FOLDER_ID = "folder_id"
    private const val STATE_FOLDER_NAME = "folder_name"
    private const val STATE_MARK_AS_READ = "mark_as_read_key"
    private const val STATE_APPLY_TO_INBOX = "apply_to_inbox_key"
} 

    /**
     * Launch-argument emails are used only on first creation; when saved state exists they are
     * ignored and the saved addresses win. Emails go to both the interactor and the view, because
     * the interactor publishes only the folder state and the save flag.
     */
    override fun onCreate(args: Bundle, savedState: Bundle?) {
        args.getStringArray(STATE_FROM_EMAILS)?.let {
            if (it.isNotEmpty() && savedState == null) {
                interactor.setFromEmails(it.toList())
                view.setFromEmails(it.toList())
            }
        }

        if (savedState == null) {
            return
        }

        // A missing key reads as 0, not -1, and onSaveState omits the key when no state was ever
        // published, so only the emails are restored then.
        if (!savedState.containsKey(STATE_FOLDER_ID)) {
            val savedEmails = savedState.getStringArrayList(STATE_FROM_EMAILS) ?: emptyList()
            interactor.setFromEmails(savedEmails)
            view.setFromEmails(savedEmails)
            return
        }
        val folderId = savedState.getLong(STATE_FOLDER_ID)
        // The provider's current folder name is preferred; the saved name is used only when the
        // provider returns null.
        val folderName = mailboxFolderNameProvider.getFolderName(folderId)
                ?: savedState.getString(STATE_FOLDER_NAME, "")
        val fromEmails = savedState.getStringArrayList(STATE_FROM_EMAILS) ?: emptyList()
        val markAsRead = savedState.getBoolean(STATE_MARK_AS_READ, false)
        val applyToInbox = savedState.getBoolean(STATE_APPLY_TO_INBOX, false)

        // restoreState publishes once, which re-renders the folder name and both switches.
        interactor.restoreState(FilterInteractor.FilterState(folderId, folderName, markAsRead, applyToInbox), fromEmails)
        view.setFromEmails(fromEmails)
    }

    override fun onChooseFolderClicked() {
        interactor.chooseFolder()
    }

    /**
     * Reads the last published flag, and shows the button disabled when nothing has been published
     * yet.
     */
    override fun updateSaveButton() {
        view.setSaveEnabled(interactor.saveEnabled.value ?: false)
    }

    override fun onPickerClosed() {
        view.hidePicker()
    }

    override fun onFolderSelected(folderId: Long, folderName: String) {
        interactor.setFolder(folderId, folderName)
    }

    override fun onContactsSelected(addresses: List<AddressEntry>) {
        // Only the e-mail of each picked entry is kept, and the view's address list is not updated
        // here.
        interactor.setFromEmails(addresses.map { it.email })
        view.hidePicker()
    }

    override fun onAddAddressClicked() {
        view.showAddAddress()
    }

    override fun onApplyToInboxChanged(checked: Boolean) {
        interactor.onApplyToInboxChanged(checked)
    }

    override fun onMarkAsReadChanged(checked: Boolean) {
        interactor.onMarkAsReadChanged(checked)
    }

    override fun onInvalidEmail(email: String) {
        view.showInvalidEmail(email)
    }

    override fun onSaveClicked() {
        interactor.save()
    }

    override fun onContactsClicked() {
        interactor.pickContacts()
    }

    override fun onFilterSaved() {
        interactor.onFilterSaved()
    }

    /**
     * A null folder state means nothing was published. In that case the folder id key is left out,
     * so onCreate restores only the addresses, and the other fields fall back to empty or false.
     */
    override fun onSaveState(outState: Bundle) {
        val state = interactor.folderState.value
        val fromEmails = interactor.fromEmails

        val folderId = state?.folderId ?: 0L
        val folderName = state?.folderName ?: ""
        val markAsRead = state?.markAsRead ?: false
        val applyToInbox = state?.applyToInbox ?: false

        outState.putStringArrayList(STATE_FROM_EMAILS, ArrayList(fromEmails))
        if (state != null) {
            outState.putLong(STATE_FOLDER_ID, folderId)
        }
        outState.putString(STATE_FOLDER_NAME, folderName)
        outState.putBoolean(STATE_MARK_AS_READ, markAsRead)
        outState.putBoolean(STATE_APPLY_TO_INBOX, applyToInbox)
    }

    private fun renderState(state: FilterInteractor.FilterState) {
        view.setFolderName(state.folderName)
        view.setMarkAsRead(state.markAsRead)
        view.setApplyToInbox(state.applyToInbox)
    }

    /**
     * Maps each event to one view call. An invalid address becomes a formatted toast, SaveFilter
     * passes its fields to the view, MoveTo opens the folder picker and FilterSaved closes the
     * screen.
     */
    protected open fun handleEvent(event: FilterInteractor.FilterEvent) {
        when (event) {
            is FilterInteractor.FilterEvent.InvalidEmail -> {
                view.showToast(stringResolver.getString(R.string.invalid_email, event.email))
            }
            is FilterInteractor.FilterEvent.SaveFilter -> view.saveFilter(
                event.account,
                event.fromEmails,
                event.filterState.folderId,
                event.filterState.markAsRead,
                event.filterState.applyToInbox)
            is FilterInteractor.FilterEvent.MoveTo -> {
                view.openFolderPicker(event.account)
            }
            is FilterInteractor.FilterEvent.FilterSaved -> view.finish()
        }
    }
}
