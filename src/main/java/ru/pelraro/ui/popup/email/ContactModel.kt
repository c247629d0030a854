package ru.pelraro.ui.popup.email

/** A contact as the mail screens show it: its address and the name to show for it. */
data class ContactModel(val email: String, val name: String)
