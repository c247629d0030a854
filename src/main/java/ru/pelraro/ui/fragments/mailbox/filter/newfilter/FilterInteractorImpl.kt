/*
 * Holds the state of the new-filter form and turns user actions into published state and events.
 * Each mutator updates filterState or fromEmails and then calls publishState. That emits the
 * folder state and recomputes whether the save button is enabled. save checks the addresses and,
 * if the form is ready, emits a SaveFilter event and logs analytics. The folder picker and the
 * final close are also requested through events.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import android.util.Patterns
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.arch.observable.ObservableValue
import ru.pelraro.data.contact.ContactsProvider
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.ui.fragments.mailbox.filter.newfilter.FilterInteractor.FilterEvent
import ru.pelraro.ui.fragments.mailbox.filter.newfilter.FilterInteractor.FilterState
import ru.pelraro.util.log.Logger

open class FilterInteractorImpl(
        protected val analytics: MailAppAnalytics,
        protected val account: String,
        protected val dataManager: MailContentService,
        logger: Logger) : BaseInteractor(), FilterInteractor {

    override val events: ObservableValue<FilterEvent> = createEventSource()
    override val folderState: ObservableValue<FilterState> = createValueSource()
    override val saveEnabled = createValueSource<Boolean>()
    protected open val logger = logger.createLogger("NewFilterInteractorImpl")
    // -1 means that no folder has been chosen yet
    protected var filterState: FilterState = FilterState(-1L, "", false, false)

    /**
     * Kept as one list and replaced wholesale by setFromEmails; save reads it for validation and
     * for the SaveFilter event.
     */
    override val fromEmails = ArrayList<String>()

    /**
     * Every from address must be an e-mail address; the first one that is not is returned.
     */
    private fun findInvalidEmail(): String? = fromEmails.find { !Patterns.EMAIL_ADDRESS.matcher(it).matches() }

    /**
     * Drives only the save button, and it differs from isReadyToSave. It checks the folder name
     * rather than the id and ignores address format, so the button can be enabled while save still
     * emits nothing.
     */
    private fun isSaveEnabled(state: FilterState, emails: List<String>): Boolean {
        return state.folderName.isNotBlank() && emails.isNotEmpty()
    }

    private fun allEmailsValid(): Boolean = findInvalidEmail() == null

    override fun chooseFolder() {
        logger.info("Choosing folder for filter")
        events.trigger(FilterEvent.MoveTo(account))
    }

    override fun pickContacts() {
        dataManager.requestContacts(ContactsProvider.CONTACTS_AUTHORITY)
    }

    /**
     * checked is the previous value, so the stored flag is its negation: passing false sets
     * markAsRead to true.
     */
    override fun onMarkAsReadChanged(checked: Boolean) {
        logger.info("Mark as read request, was $checked, became ${!checked}")
        filterState = filterState.copy(markAsRead = !checked)
        publishState()
    }

    override fun setFromEmails(emails: List<String>) {
        logger.info("New from emails: ${emails.joinToString(", ")}")
        fromEmails.clear()
        fromEmails.addAll(emails)
        publishState()
    }

    /**
     * The final gate in save: at least one address, a folder id other than -1, and every address
     * matching the e-mail pattern.
     */
    protected fun isReadyToSave(): Boolean = fromEmails.isNotEmpty()
            && filterState.folderId != -1L
            && allEmailsValid()

    override fun save() {
        logger.info("Try save filter: $filterState")
        // The first bad address is reported and ends the save. If every address is well formed but
        // the form is not ready, save returns without emitting any event.
        findInvalidEmail()?.let { email ->
            events.trigger(FilterEvent.InvalidEmail(email))
            return
        }

        if (isReadyToSave()) {
            saveFilter()
        }
    }

    protected open fun saveFilter() {
        logger.info("Valid user info, saving filter. State: $filterState, fromEmail: $fromEmails")
        // Fires the save request before logging analytics; the presenter answers the event by
        // asking the view to persist the filter.
        events.trigger(FilterEvent.SaveFilter(account, filterState, fromEmails))
        analytics.saveFilter(filterState.markAsRead, filterState.applyToInbox)
    }

    /**
     * Emits the state first and the button flag second, so observers see the new form before the
     * button changes.
     */
    protected fun publishState() {
        folderState.trigger(filterState)
        val enabled = isSaveEnabled(filterState, fromEmails)
        saveEnabled.trigger(enabled)
        logger.info("Posting current state: $filterState, fromEmails=$fromEmails, saveButtonEnabled=$enabled")
    }

    override fun setFolder(folderId: Long, folderName: String) {
        logger.info("Chosen folder id = $folderId, name = $folderName")
        filterState = filterState.copy(folderId = folderId, folderName = folderName)
        publishState()
    }

    override fun onFilterSaved() {
        logger.info("Filter is saved successfully")
        events.trigger(FilterEvent.FilterSaved)
    }

    /**
     * The state is assigned without publishing; setFromEmails then publishes once for both the
     * state and the addresses.
     */
    override fun restoreState(filterState: FilterState, fromEmails: List<String>) {
        logger.info("Restoring state. Provided state: $filterState. From emails = ${fromEmails.joinToString(", ")}")
        this.filterState = filterState
        setFromEmails(fromEmails)
    }

    /**
     * Same inversion as onMarkAsReadChanged: checked true stores applyToInbox false.
     */
    override fun onApplyToInboxChanged(checked: Boolean) {
        logger.info("Apply to inbox request, was $checked, became ${!checked}")
        filterState = filterState.copy(applyToInbox = !checked)
        publishState()
    }
}
