/*
 * Delivers the active account's folders to a callee now and again on every change. observe stores
 * the handler, loads the folders at once and registers for folder content changes. Each change
 * reloads through the ContentAccessor. release unregisters and drops the handler, so late loads
 * reach no one.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.dao.MailUriMapper
import ru.pelraro.data.dao.ObservableContent
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentService

/**
 * Gives the active account's folders to its callee, and again whenever the stored folders change.
 */
class LoadFoldersUseCase(
        private val dataManager: MailContentService,
        private val observableContent: ObservableContent,
        accessor: ContentAccessor
) : ContentUseCase(accessor), ContentObserver, CallbackSource<LoadFoldersUseCase.Callee> {

    private var callback: MailContentService.Handler2<Callee>? = null

    override fun observe(callback: MailContentService.Handler2<Callee>) {
        this.callback = callback
        // The first load runs before registration, so the callee gets the current folders even if
        // no change ever happens.
        loadFolders()
        observableContent.observe(this)
    }

    override fun getContentTypes(): Array<String> =
            arrayOf(MailBoxFolder.CONTENT_TYPE, MailUriMapper.itemType(MailBoxFolder.TABLE_NAME))

    override fun onContentChanged() {
        loadFolders()
    }

    override fun release() {
        observableContent.release(this)
        // Clearing the handler makes a load still in flight deliver nothing, because of the
        // null-safe call.
        callback = null
    }

    private fun loadFolders() = withHolder { holder ->
        val folders = dataManager.getFolders(holder)
        // The callback is read when the load finishes, so a release during the load drops the
        // result.
        callback?.handle { callee -> callee.onFoldersLoaded(folders) }
    }

    interface Callee {
        fun onFoldersLoaded(folders: List<MailBoxFolder>)
    }
}
