/*
 * Drives the new-actions drawer. On show, it pushes the fixed action list with the cached
 * contacts, then refreshes the contacts in the background. Each action click stores the action's
 * name in preferences and routes to the view. Calendar actions take two steps: the presenter
 * stores a pending link, asks the view to call back, and opens the link in onRequestDone if the
 * device is online.
 */
package ru.pelraro.ui.fragments.mailbox.newactions

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.portal.app.adapter.PortalAdapters
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.popup.email.ContactModel
import ru.pelraro.utils.ConnectionChecker

/**
 * The new-actions drawer's logic: the account's recent contacts, the list of actions, which action
 * is highlighted (the one used last) and where each action leads.
 */
class NewActionsPresenter(
    private val view: NewActionsView,
    private val dataManager: MailContentService,
    private val prefs: SharedPreferences
) {

    interface NewActionsView {
        /** The account's data is gone (no active account): the drawer has nothing to show. */
        fun onDataReset()

        fun onContentLoaded(contacts: List<ContactModel>, actions: List<ActionWithPosition>)

        /** A request the presenter prepared is ready: the view answers with [onRequestDone]. */
        fun onPresenterRequestDone()

        /** Dictation was chosen: the view answers with [onDictationRequested]. */
        fun onDictationRequested()

        fun showLoadFailedMessage()

        fun openWriteEmail(targetEmail: String?, way: WayToOpenNewEmail)

        fun openCallScreen()

        fun close()

        fun openMarusiaInput()

        fun openAddressBook()

        fun updateContacts(contacts: List<ContactModel>)
    }

    /**
     * Built once from the enum's order. These positions are zero-based, unlike the result of
     * getHighlightedActionPosition.
     */
    private val actions = Actions.values().mapIndexed { index, action -> ActionWithPosition(action, index) }
    /**
     * The last loaded contacts, kept across onShow calls so the drawer opens with them before the
     * refresh ends.
     */
    private var contacts: List<ContactModel> = emptyList()
    /**
     * Disposed before each new load and on close, so at most one load can update the view.
     */
    private var contactsLoading: Disposable? = null
    /**
     * Set by a calendar action and consumed once by onRequestDone. Null means nothing is waiting.
     */
    private var pendingCalendarUri: Uri? = null

    /**
     * Shows the actions with the contacts known so far at once, then loads the account's recent
     * contacts and updates the section with them.
     */
    fun onShow() {
        // Without an active login there is nothing to load. The view is reset and no contacts load
        // starts.
        if (dataManager.activeLogin == null) {
            view.onDataReset()
            return
        }
        view.onContentLoaded(contacts, actions)
        // If starting the load throws AccessibilityException, it is handled the same way as a
        // missing account.
        try {
            contactsLoading?.dispose()
            // Loads at most 10 contacts and delivers them on the main thread. A contact without a
            // display name is shown under its email.
            contactsLoading = dataManager.loadRecentContacts(CONTACTS_LIMIT)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ loaded ->
                        contacts = loaded.map { ContactModel(it.email, it.displayName ?: it.email) }
                        view.updateContacts(contacts)
                    }, {
                        // The section keeps the contacts it shows.
                    })
        } catch (e: AccessibilityException) {
            view.onDataReset()
        }
    }

    fun onClose() {
        // Stops a running contacts load so it cannot update a drawer that has been closed.
        contactsLoading?.dispose()
        view.close()
    }

    /** One-based position of the action used last, 0 when none was used yet. */
    fun getHighlightedActionPosition(): Int {
        // No stored action gives 0.
        val name = prefs.getString(KEY_LAST_ACTION, null) ?: return 0
        // Example: a stored CREATE_EVENT is at index 2, so 3 is returned. A stored name that
        // matches no current constant also gives 0.
        return actions.firstOrNull { it.action.name == name }?.let { it.position + 1 } ?: 0
    }

    fun onContactClicked(contact: ContactModel, position: Int) {
        // Contact clicks are not stored as the last action, so they never change the highlight.
        view.openWriteEmail(contact.email, WayToOpenNewEmail.POPULAR_CONTACT)
    }

    fun onSeeAllContactsClicked() {
        view.openAddressBook()
    }

    fun onCreateEmailClicked() {
        // The action is stored before the view navigates, so the next show highlights it.
        remember(Actions.CREATE_EMAIL)
        view.openWriteEmail(null, WayToOpenNewEmail.NEW_ACTIONS)
    }

    fun onCreateCallClicked() {
        remember(Actions.CREATE_CALL)
        view.openCallScreen()
    }

    fun onCreateEventClicked() {
        remember(Actions.CREATE_EVENT)
        // Event and task only store their link here. Nothing opens until the view calls
        // onRequestDone.
        requestCalendar(CREATE_EVENT_URI)
    }

    fun onCreateTaskClicked() {
        remember(Actions.CREATE_TASK)
        requestCalendar(CREATE_TASK_URI)
    }

    fun onDictateEmailClicked() {
        remember(Actions.DICTATE_EMAIL)
        view.onDictationRequested()
    }

    /**
     * Second step of dictation, reached through the view after onDictateEmailClicked.
     */
    fun onDictationRequested() {
        view.openMarusiaInput()
    }

    /**
     * Opens the calendar page that was requested; without a connection the page can't load and
     * the view says so.
     */
    fun onRequestDone(context: Context) {
        // Returns at once when nothing is pending, so a repeated or stray call does nothing.
        val uri = pendingCalendarUri ?: return
        // Cleared before the connection check, so the link is used at most once. When offline it
        // is dropped, and the user has to tap again.
        pendingCalendarUri = null
        if (ConnectionChecker.isConnected(context)) {
            PortalAdapters.router().openDeeplink(uri)
        } else {
            view.showLoadFailedMessage()
        }
    }

    private fun requestCalendar(uri: Uri) {
        pendingCalendarUri = uri
        view.onPresenterRequestDone()
    }

    private fun remember(action: Actions) {
        // apply() writes to disk asynchronously, but the new value is visible to
        // getHighlightedActionPosition at once.
        prefs.edit().putString(KEY_LAST_ACTION, action.name).apply()
    }

    companion object {
        private const val CONTACTS_LIMIT = 10
        /**
         * Preference key that holds the constant name of the last action used.
         */
        private const val KEY_LAST_ACTION = "new_actions_last_action"
        private val CREATE_EVENT_URI = Uri.parse("portal://Calendar/create_event")
        private val CREATE_TASK_URI = Uri.parse("portal://Calendar/create_task")
    }
}
