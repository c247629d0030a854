/*
 * Both calls take string ids, and threadId is nullable, so a message can be opened without naming
 * a thread.
 */
package ru.pelraro.ui.fragments.mailbox

/**
 * Opens a message, or an attach of a message, by their ids.
 */
interface OpenMessageAttachAction {

    fun openAttach(messageId: String, attachPartId: String)

    fun openMessage(messageId: String, threadId: String?)
}
