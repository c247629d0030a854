/*
 * Reads the first DEFAULT_LIMIT items of the current folder through a folder loader built once for
 * the account, and hands them with the list state to the callee. observe() stores the handler,
 * shows the stored page, may start one server refresh, then registers for content changes, which
 * repeat only the stored read. A refresh that succeeds does so by changing stored mails, so its
 * result reaches the callee through that reload; only its errors go to the callee directly.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.HeaderEventError
import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.content.ListState
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.model.repository.CacheLoadListener

/**
 * Gives the first page of an account's stored mails in the current folder to its callee, and
 * again whenever they change. With syncMessages the page is also loaded from the server once,
 * when the callee starts observing.
 */
class LoadMailsUseCase(
        private val dataManager: MailContentService,
        private val observableContent: ObservableContent,
        accessor: ContentAccessor,
        private val syncMessages: Boolean,
        accountName: String
) : ContentUseCase(accessor), ContentObserver, CallbackSource<LoadMailsUseCase.Callee> {

    /**
     * Built once per use case, so the account cannot change during its lifetime.
     */
    private val repository = dataManager.getLoaderFactory().createFolderLoader(accountName)
    private var callback: MailContentService.Handler2<Callee>? = null

    override fun observe(callback: MailContentService.Handler2<Callee>) {
        this.callback = callback
        // Stored mails are read before the refresh starts, so the callee sees cached items without
        // waiting on the network.
        loadMails()
        if (syncMessages) {
            syncMails()
        }
        observableContent.observe(this)
    }

    override fun getContentTypes(): Array<String> = repository.contentTypes

    override fun onContentChanged() {
        loadMails()
    }

    override fun release() {
        observableContent.release(this)
        callback = null
    }

    /**
     * The folder id is read on every load, so after the current folder changes, the next reload
     * shows the new folder.
     */
    private fun loadMails() = withHolder { holder ->
        repository.load(holder, dataManager.getCurrentFolderId(), true, LoadMailsParams.DEFAULT_LIMIT,
                object : CacheLoadListener {
                    // The offset is ignored: the callee gets only the items and the state.
                    override fun onLoaded(offset: Long, items: List<ListItem<*>>, listState: ListState) {
                        callback?.handle { callee -> callee.onMailsLoaded(items, listState) }
                    }
                })
    }

    private fun syncMails() = withHolder { holder ->
        repository.refresh(holder, dataManager.getCurrentFolderId(), RequestInitiator.STANDARD,
                LoadMailsParams.DEFAULT_LIMIT, MailContentService.Handler2 { call ->
            call.call(object : MailContentService.EventListener {
                // The stored mails changed: onContentChanged reads them again.
                override fun onSuccess(id: Long) {}

                // The flag is dropped; the callee learns only the error.
                override fun onError(error: HeaderEventError, flag: Boolean) {
                    callback?.handle { callee -> callee.onSyncFailed(error) }
                }
            })
        })
    }

    interface Callee {
        fun onMailsLoaded(items: List<ListItem<*>>, state: ListState)

        fun onSyncFailed(error: HeaderEventError)
    }
}
