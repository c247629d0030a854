package ru.pelraro.ui.addressbook.model

import ru.pelraro.data.contact.Contact

/**
 * The address book contacts found for a set of addresses.
 */
data class ContactsModel(val contacts: List<Contact>)
