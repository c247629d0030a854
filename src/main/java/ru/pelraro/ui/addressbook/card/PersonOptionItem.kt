package ru.pelraro.ui.addressbook.card

/**
 * One of the user's accounts that a contact card can show its contact from ([title], the login);
 * the active one is the account the card acts for.
 */
data class PersonOptionItem(val title: String, val isActive: Boolean)
