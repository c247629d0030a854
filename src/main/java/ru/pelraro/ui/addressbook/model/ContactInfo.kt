/*
 * The presenter writes the looked-up fields into this instance and redraws from it; being
 * Serializable, it can pass as an Intent extra.
 */
package ru.pelraro.ui.addressbook.model

import java.io.Serializable

/**
 * The contact a card shows: its address, seen from the account [account]. The name and phones come
 * from the account's address book once the card has looked the address up; [isFull] tells that the
 * address book holds it, [isMuted] that its mails come without notifications.
 */
class ContactInfo(val email: String?, val account: String) : Serializable {

    var name: String? = null
    var isFull: Boolean = false
    var isMuted: Boolean = false
    /**
     * Null, not empty, when the entry has no phone.
     */
    var phones: List<MainInfoItem.Phone>? = null
    var company: String? = null
    var jobTitle: String? = null
    var address: String? = null
}
