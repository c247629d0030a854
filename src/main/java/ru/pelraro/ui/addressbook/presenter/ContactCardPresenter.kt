/*
 * Everything starts in init: the card is drawn from the given ContactInfo and the profiles, and
 * then two lookups run. Their results arrive on the main thread and update the shared contact and
 * lastSeenInfo. The contact lookup redraws the whole card, so the name, rows and actions follow
 * what it found. Tap handlers read the current contact, so after another person option is picked,
 * filters and saving use that account.
 */
package ru.pelraro.ui.addressbook.presenter

import com.my.mail.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import ru.pelraro.data.cmd.database.query.QueryResult
import ru.pelraro.data.contact.Contact
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.ui.addressbook.card.PersonOptionItem
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.LastSeenInfo
import ru.pelraro.ui.addressbook.model.MainInfoItem
import ru.pelraro.util.StringResolver

/**
 * A contact card: shows the contact's name, details and actions at once, then looks the address up
 * in the address book (its name and phone) and asks the server when the contact was last seen.
 * The picked actions and details go to the view to be carried out; a filter for a sender that a
 * filter of the account already has is not made again. With several accounts on the device the
 * card offers them as person options: the picked one is the account the card acts for.
 */
class ContactCardPresenter(
        private val view: ContactCardView,
        private var contact: ContactInfo,
        private val dataManager: MailContentService,
        private val strings: StringResolver
) {

    /**
     * Implemented by the card's screen; each call draws part of the card or carries out what the
     * presenter chose.
     */
    interface ContactCardView {
        fun setFullName(fullName: String)

        fun showAdditionalInfo(infos: List<AdditionalInfoItem>)

        fun clearAdditionalInfo()

        fun showActions(actions: List<Action>)

        fun showMoreOptions()

        fun showPersonOptions(infos: List<PersonOptionItem>)

        fun hidePersonOptions()

        fun showLastSeen(lastSeenInfo: LastSeenInfo)

        fun showCopyEmailOptions()

        fun showPhoneOptions(phone: String)

        fun copyEmail(email: String)

        fun copyPhone(phone: String)

        fun dialPhone(phone: String)

        fun shareContact(full: String)

        fun startCall(withVideo: Boolean, contact: ContactInfo, lastSeenInfo: LastSeenInfo?)

        fun searchMailsFrom(email: String)

        fun searchMailsWithAttachmentsFrom(email: String)

        fun createFilter(accountName: String, email: String)

        fun showAlreadyExistToast(filterAlreadyExistSize: Int, alreadyExistFroms: String)

        fun saveContact(contact: ContactInfo)
    }

    /**
     * Null until the server answers; a call made before that passes null to startCall.
     */
    private var lastSeenInfo: LastSeenInfo? = null

    /**
     * Drawing comes first; the lookups' callbacks then redraw over it.
     */
    init {
        showContact()
        showPersonOptions()
        loadContact()
        loadLastSeen()
    }

    /**
     * Never null: a missing address becomes an empty string.
     */
    private val email: String
        get() = contact.email.orEmpty()

    private fun showContact() {
        // A null or blank name falls back to the address.
        view.setFullName(contact.name?.takeIf { it.isNotBlank() } ?: email)
        val infos = mutableListOf<AdditionalInfoItem>()
        // Rows keep this order: mail, phones, company, job title, address; null fields add no row.
        contact.email?.let { infos.add(MainInfoItem.Mail(strings.getString(R.string.email), it)) }
        contact.phones?.let { infos.addAll(it) }
        contact.company?.let { infos.add(AdditionalInfoItem(strings.getString(R.string.contact_card_company), it)) }
        contact.jobTitle?.let { infos.add(AdditionalInfoItem(strings.getString(R.string.contact_card_job_title), it)) }
        contact.address?.let { infos.add(AdditionalInfoItem(strings.getString(R.string.contact_card_address), it)) }
        // An empty list clears the rows drawn earlier.
        if (infos.isEmpty()) {
            view.clearAdditionalInfo()
        } else {
            view.showAdditionalInfo(infos)
        }
        // Rebuilt on each redraw, so SaveContact drops out once the lookup sets isFull.
        view.showActions(createActions())
    }

    /** Writing, calling and searching first (the bar's places); saving only for an address the address book lacks. */
    private fun createActions(): List<Action> {
        // The bar fills from the front: with room for four places it shows WriteEmail, Call,
        // Search and More.
        val actions = mutableListOf(Action.WriteEmail, Action.Call, Action.Search, Action.CreateFilter,
                Action.SearchWithAttachments, Action.VideoCall, Action.CopyEmail)
        if (!contact.isFull) {
            actions.add(Action.SaveContact)
        }
        return actions
    }

    private fun showPersonOptions() {
        val logins = dataManager.profiles.map { it.login }
        // With one login or none there is nothing to pick, so the row is hidden.
        if (logins.size > 1) {
            // An exact match marks the account the card acts for.
            view.showPersonOptions(logins.map { PersonOptionItem(it, it == contact.account) })
        } else {
            view.hidePersonOptions()
        }
    }

    /** The address book's entry of the address gives the card its name and phone. */
    private fun loadContact() {
        // No address means no lookup: the card keeps what it was given.
        val address = contact.email ?: return
        // An AccessibilityException raised while building or subscribing ends the lookup the same
        // way a failure does.
        try {
            // resultOf passes on only a found Contact. Its name and phone overwrite the shared
            // contact, isFull removes SaveContact, and showContact redraws the card.
            resultOf<Contact>(dataManager.getContactByEmail(address)).subscribe({ found ->
                contact.name = found.displayName
                // Null, and so no phone rows, when the entry has no phone.
                contact.phones = found.phone?.let { listOf(MainInfoItem.Phone(strings.getString(R.string.phone_number), it)) }
                contact.isFull = true
                showContact()
            }, {
                // The card keeps the address alone.
            })
        } catch (e: AccessibilityException) {
            // Without access the card keeps the address alone.
        }
    }

    private fun loadLastSeen() {
        val address = contact.email ?: return
        try {
            // Asks with a one-address list; the answer is kept for calls and shown at once.
            resultOf<LastSeenInfo>(dataManager.loadUsersLastSeen(dataManager.contentOps, listOf(address))).subscribe({ info ->
                lastSeenInfo = info
                view.showLastSeen(info)
            }, {
                // Nothing is shown of when the contact was last seen.
            })
        } catch (e: AccessibilityException) {
            // Nothing is shown of when the contact was last seen.
        }
    }

    /**
     * The value of a command's result on the main thread: the item a database command found, the
     * data of a server command that succeeded; none for a command that found nothing or failed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> resultOf(command: Observable<*>): Observable<T> = command
            .flatMap { result ->
                val value = when (result) {
                    is QueryResult<*, *> -> result.item
                    is CommandStatus.OK<*> -> result.data
                    is CommandStatus<*> -> null
                    else -> result
                }
                // The OK arm comes before the general CommandStatus arm, so a success gives its
                // data and any other status gives null. A null value ends the stream with no item,
                // so neither onNext nor the error handler runs.
                if (value == null) Observable.empty<T>() else Observable.just(value as T)
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both write actions share the "name <address>" text; calls pass lastSeenInfo as it stands.
     */
    fun onActionClicked(action: Action) {
        when (action) {
            is Action.WriteEmail, is Action.ExtraWriteEmail -> view.shareContact(fullAddress())
            is Action.Call -> view.startCall(false, contact, lastSeenInfo)
            is Action.VideoCall -> view.startCall(true, contact, lastSeenInfo)
            is Action.Search -> view.searchMailsFrom(email)
            is Action.SearchWithAttachments -> view.searchMailsWithAttachmentsFrom(email)
            is Action.CreateFilter -> createFilter()
            is Action.SaveContact -> view.saveContact(contact)
            is Action.CopyEmail -> view.copyEmail(email)
            is Action.CopyPhone -> view.copyPhone(action.phone)
            is Action.PhoneCall -> view.dialPhone(action.phone)
            is Action.More -> view.showMoreOptions()
        }
    }

    fun onInfoClicked(info: MainInfoItem) {
        when (info) {
            is MainInfoItem.Mail -> view.showCopyEmailOptions()
            is MainInfoItem.Phone -> view.showPhoneOptions(info.phone)
        }
    }

    /**
     * The active option does nothing. Any other option swaps in a copy of the contact for that
     * account, as account is read-only, and redraws the options. The lookups are not run again.
     */
    fun onOptionClicked(optionItem: PersonOptionItem) {
        if (optionItem.isActive) {
            return
        }
        contact = ContactInfo(contact.email, optionItem.title).also {
            it.name = contact.name
            it.isFull = contact.isFull
            it.isMuted = contact.isMuted
            it.phones = contact.phones
            it.company = contact.company
            it.jobTitle = contact.jobTitle
            it.address = contact.address
        }
        showPersonOptions()
    }

    /**
     * A non-blank name N and an address A give "N <A>"; otherwise the address alone.
     */
    private fun fullAddress(): String = contact.name?.takeIf { it.isNotBlank() }?.let { "$it <$email>" } ?: email

    private fun createFilter() {
        // Filters of the card's account that have the address among their senders, ignoring case.
        val existing = dataManager.getFilters(contact.account).filter { filter -> filter.senders.any { it.equals(email, true) } }
        if (existing.isEmpty()) {
            view.createFilter(contact.account, email)
        } else {
            // Reports how many filters already match instead of making another one.
            view.showAlreadyExistToast(existing.size, email)
        }
    }
}
