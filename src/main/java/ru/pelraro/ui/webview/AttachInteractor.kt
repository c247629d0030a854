/*
 * Loading and delivery are split: loadAttach starts a load and returns nothing. Its outcome
 * arrives later through results(), either as a Success with the content and the request's ids and
 * extra, or as a Failure naming the message and attachId.
 */
package ru.pelraro.ui.webview

import ru.pelraro.arch.observable.Observable
import ru.pelraro.data.entities.MailMessageContent

/**
 * Loads the message that holds an attach, so that the attach can be opened from it.
 */
interface AttachInteractor {

    fun results(): Observable<Result>

    /**
     * Loads the message [messageId]; its result names the attach by [attachId] or [attachPartId]
     * and hands [extra] on.
     */
    fun loadAttach(messageId: String, extra: Int, attachPartId: String?, attachId: String?)

    sealed class Result {
        class Success(val message: MailMessageContent, val attachId: String?, val attachPartId: String?,
                      val extra: Int) : Result()

        class Failure(val messageId: String, val attachId: String?) : Result()
    }
}
