/*
 * Looks up the thread's representation in one folder through a ThreadInteractor and reports it, or
 * its absence, to the callee. observe() stores the handler, loads once and registers for content
 * changes. Every change repeats the lookup, and release() unregisters the use case and drops the
 * handler.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.MailUriMapper
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService

/**
 * Gives a thread as one folder shows it (its representation there) to its callee, and again
 * whenever stored threads change. The data manager passes the folder id first, then the thread id,
 * as MailContentService.createThreadUseCase(holder, long, String) did for ThreadContentUseCase.
 */
class LoadThreadUseCase(
        dataManager: MailContentService,
        private val observableContent: ObservableContent,
        accessor: ContentAccessor,
        private val folderId: Long,
        private val threadId: String
) : ContentUseCase(accessor), ContentObserver, CallbackSource<LoadThreadUseCase.Callee> {

    /**
     * One interactor per use case, reused for every reload.
     */
    private val interactor = ThreadInteractor(dataManager)
    private var callback: MailContentService.Handler2<Callee>? = null

    override fun observe(callback: MailContentService.Handler2<Callee>) {
        this.callback = callback
        loadThread()
        observableContent.observe(this)
    }

    override fun getContentTypes(): Array<String> = arrayOf(
            MailThreadRepresentation.CONTENT_TYPE,
            MailUriMapper.itemType(MailThreadRepresentation.TABLE_NAME)
    )

    override fun onContentChanged() {
        loadThread()
    }

    override fun release() {
        // After this, a result still in flight finds no handler and is dropped.
        observableContent.release(this)
        callback = null
    }

    /**
     * A null representation means the folder does not show the thread. A read error is only logged
     * by the interactor, so in that case the callee hears nothing at all.
     */
    private fun loadThread() = withHolder { holder ->
        interactor.requestRepresentation(holder, folderId, threadId) { representation ->
            callback?.handle { callee ->
                if (representation != null) {
                    callee.onThreadLoaded(representation)
                } else {
                    callee.onThreadNotFound()
                }
            }
        }
    }

    interface Callee {
        fun onThreadLoaded(thread: MailThreadRepresentation)

        fun onThreadNotFound()
    }
}
