/*
 * Loads one mail thread and its count through the thread interactor and pushes both results to one
 * stored handler, then loads again each time the observed content changes. observe stores the
 * handler, runs a first load and then registers this object with the observable content. After
 * that, onContentChanged repeats the same load, and release unregisters. Each load runs inside
 * withHolder, so the thread request and the count query share one ContentHolder.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.MailContentService

class ThreadContentUseCase(
        private val mDataManager: MailContentService,
        private val mObservableContent: ObservableContent,
        accessor: ContentAccessor,
        private val folderId: Long,
        private val mThreadId: String)
    : ContentUseCase(accessor),
        ContentObserver,
        CallbackSource<ThreadContentUseCase.ThreadCallback> {

    /**
     * Set only by observe. Loads dereference it with !!, so observe must run before any load.
     */
    private var callback: MailContentService.Handler2<ThreadCallback>? = null

    override fun observe(callback: MailContentService.Handler2<ThreadCallback>) {
        this.callback = callback
        // The first load runs right away. Registering afterwards means only later changes cause
        // reloads.
        requestLoad()
        mObservableContent.observe(this)
    }

    private fun requestLoad() {
        withHolder { holder -> loadThread(holder) }
    }

    @Throws(AccessibilityException::class)
    private fun loadThread(accessor: ContentHolder) {
        val interactor = mDataManager.getInteractors().getThreadInteractor()
        interactor.requestThread(accessor, folderId, mThreadId) { thread -> callback!!.handle(MailContentService.Call<ThreadCallback> { callee -> callee.onThreadReady(thread) }) }
        val count = interactor.getCount(accessor, mThreadId)
        callback!!.handle(MailContentService.Call<ThreadCallback> { callee -> callee.onCountReady(count) })
    }

    /**
     * Returns the content types this use case declares, in both dir and item forms, including the
     * folder type from MailBoxFolder.
     */
    public override fun getContentTypes(): Array<String> {
        return arrayOf(
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_thread_representation",
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.mail_thread_representation",
                MailBoxFolder.CONTENT_TYPE,
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.meta_threads",
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.order_item"
        )
    }

    override fun onContentChanged() {
        requestLoad()
    }

    /**
     * Only unregisters from the observable content; the stored callback is kept.
     */
    override fun release() {
        mObservableContent.release(this)
    }

    interface ThreadCallback {
        fun onThreadReady(thread: ThreadModel)

        fun onCountReady(count: Int)
    }
}
