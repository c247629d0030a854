/*
 * Loads one stored message by the id the header carries and reports it, or its absence, to a
 * callee through the handler set in observe(). After the first load the use case registers itself
 * with the observable content, and each content change repeats the same load. release()
 * unregisters it and drops the handler, so later results go nowhere.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.MailUriMapper
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.header.HeaderInfo

/**
 * Gives the stored mail that a list header stands for to its callee, and again whenever the
 * stored mails change (read, flagged, moved).
 */
class LoadHeaderUseCase(
        private val dataManager: MailContentService,
        private val observableContent: ObservableContent,
        accessor: ContentAccessor,
        private val headerInfo: HeaderInfo
) : ContentUseCase(accessor), ContentObserver, CallbackSource<LoadHeaderUseCase.Callee> {

    private var callback: MailContentService.Handler2<Callee>? = null

    override fun observe(callback: MailContentService.Handler2<Callee>) {
        // Set before the first load so that its result has somewhere to go.
        this.callback = callback
        loadMessage()
        observableContent.observe(this)
    }

    override fun getContentTypes(): Array<String> =
            arrayOf(MailMessage.CONTENT_TYPE, MailUriMapper.itemType(MailMessage.TABLE_NAME))

    override fun onContentChanged() {
        loadMessage()
    }

    override fun release() {
        // Unregistering first stops new reloads; clearing the handler then turns results already
        // in flight into no-ops.
        observableContent.release(this)
        callback = null
    }

    /**
     * Any load error, not only a missing row, reaches the callee as onMessageNotFound().
     */
    private fun loadMessage() = withHolder { holder ->
        dataManager.loadMessage(holder, headerInfo.mailMessageId, MailContentService.Handler2 { call ->
            call.call(object : MailContentService.MessageResultListener {
                override fun onSuccess(message: MailMessage) {
                    callback?.handle { callee -> callee.onMessageLoaded(message) }
                }

                override fun onError() {
                    callback?.handle { callee -> callee.onMessageNotFound() }
                }
            })
        })
    }

    interface Callee {
        fun onMessageLoaded(message: MailMessage)

        fun onMessageNotFound()
    }
}
