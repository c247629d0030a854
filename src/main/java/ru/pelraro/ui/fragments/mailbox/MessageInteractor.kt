/*
 * loadMessage starts a load whose outcome arrives later on results(): a Success with the content
 * or a Failure with the message id, each echoing the given threadId.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.arch.observable.Observable
import ru.pelraro.data.entities.MailMessageContent

/**
 * Loads a message's content by its id, with the thread it is opened in.
 */
interface MessageInteractor {

    fun results(): Observable<Result>

    fun loadMessage(messageId: String, threadId: String?)

    sealed class Result {
        class Success(val message: MailMessageContent, val threadId: String?) : Result()

        class Failure(val messageId: String, val threadId: String?) : Result()
    }
}
