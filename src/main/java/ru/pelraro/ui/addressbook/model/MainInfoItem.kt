/*
 * Sealed, so the when in onInfoClicked covers Mail and Phone without an else; value repeats the
 * email or phone.
 */
package ru.pelraro.ui.addressbook.model

/** The details of a contact card that a tap acts on: its e-mail address and its phones. */
sealed class MainInfoItem(title: String, value: String) : AdditionalInfoItem(title, value) {

    class Mail(title: String, val email: String) : MainInfoItem(title, email)

    class Phone(title: String, val phone: String) : MainInfoItem(title, phone)
}
