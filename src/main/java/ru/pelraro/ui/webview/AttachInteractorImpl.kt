/*
 * Asks the data manager, inside the accessor's load scope, for the message content as a manually
 * started request, and posts the outcome of every load on one shared observable.
 */
package ru.pelraro.ui.webview

import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.observable.ObservableImpl
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * The [AttachInteractor] over the data manager: the message's stored content, else the server's.
 */
class AttachInteractorImpl(private val accessor: InteractorAccessor) : AttachInteractor {

    /**
     * Shared by all loads, so a subscriber must tell results apart by their ids and extra.
     */
    private val results = ObservableImpl<AttachInteractor.Result>(null, false)

    override fun results(): Observable<AttachInteractor.Result> = results

    override fun loadAttach(messageId: String, extra: Int, attachPartId: String?, attachId: String?) {
        accessor.load { holder ->
            accessor.dataManager.loadMessageContent(holder, messageId, MailContentService.Handler2 { call ->
                call.call(object : MailContentService.MessageContentListener {
                    override fun onContentLoaded(content: MailMessageContent) {
                        // Success takes attachId before attachPartId, the reverse of the order in
                        // loadAttach's parameters.
                        results.post(AttachInteractor.Result.Success(content, attachId, attachPartId, extra))
                    }

                    // Empty content is reported as the same Failure as an error.
                    override fun onEmpty() = onError()

                    override fun onError() {
                        // A Failure keeps only messageId and attachId; attachPartId and extra are
                        // not carried.
                        results.post(AttachInteractor.Result.Failure(messageId, attachId))
                    }
                })
            }, RequestInitiator.MANUAL)
        }
    }
}
