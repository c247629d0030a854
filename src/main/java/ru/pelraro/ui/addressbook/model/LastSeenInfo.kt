/*
 * Stored by the presenter for startCall and kept by address in LastSeenCache; a null client maps
 * to no icon.
 */
package ru.pelraro.ui.addressbook.model

/**
 * When a contact was last seen online: whether it may be shown, the text to show and the client
 * (app or web) the contact used.
 */
data class LastSeenInfo(
        val isVisible: Boolean,
        val text: String,
        val client: Client?
) {
    enum class Client {
        APP,
        WEB
    }
}
