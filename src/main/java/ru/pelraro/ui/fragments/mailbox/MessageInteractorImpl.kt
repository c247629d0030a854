/*
 * Runs the load inside the accessor's load block and asks the data manager for the message content
 * as a user request (RequestInitiator.MANUAL). The listener's three outcomes collapse into two
 * results. Both are posted to the one observable that results() returns.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.observable.ObservableImpl
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * The [MessageInteractor] over the data manager: the message's stored content, else the server's.
 */
class MessageInteractorImpl(private val accessor: InteractorAccessor) : MessageInteractor {

    private val results = ObservableImpl<MessageInteractor.Result>(null, false)

    override fun results(): Observable<MessageInteractor.Result> = results

    override fun loadMessage(messageId: String, threadId: String?) {
        accessor.load { holder ->
            accessor.dataManager.loadMessageContent(holder, messageId, MailContentService.Handler2 { call ->
                call.call(object : MailContentService.MessageContentListener {
                    override fun onContentLoaded(content: MailMessageContent) {
                        // The threadId comes from the loadMessage call, not from the loaded
                        // content.
                        results.post(MessageInteractor.Result.Success(content, threadId))
                    }

                    // An empty answer is reported the same way as an error, as a Failure, so
                    // callers handle only two cases.
                    override fun onEmpty() = onError()

                    override fun onError() {
                        results.post(MessageInteractor.Result.Failure(messageId, threadId))
                    }
                })
            }, RequestInitiator.MANUAL)
        }
    }
}
