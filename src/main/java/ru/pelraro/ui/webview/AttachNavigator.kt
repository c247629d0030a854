/*
 * Its inputs line up with AttachInteractor.Result: a Success's message, one of its two ids and its
 * extra.
 */
package ru.pelraro.ui.webview

import ru.pelraro.data.entities.MailMessageContent

/**
 * Opens an attach of a loaded message, named by its id or by its part id.
 */
interface AttachNavigator {

    fun openAttachById(message: MailMessageContent, attachId: String, extra: Int)

    fun openAttachByPartId(message: MailMessageContent, attachPartId: String, extra: Int)

    fun onAttachFailed()
}
