/*
 * Loads a mailbox's folders and publishes each result as a snapshot on results. A load starts on
 * an explicit refresh, a change in any listed content type, or a profile change. registerObservers
 * and unregisterObservers attach and detach both listeners, so automatic reloads happen only while
 * registered. Each load runs through the interactor accessor, which hands its callback holder to
 * the folder query.
 */
package ru.pelraro.ui.folders.copy

import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.presenter.BasePresenter
import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.ui.fragments.InteractorAccessor

class FoldersCopyPresenter(
        private val dataManager: MailContentService,
        private val accessor: InteractorAccessor
) : BasePresenter(), FoldersCopyContract, ContentObserver, MailContentService.UserListener {

    override val results: Observable<FoldersCopyContract.FoldersSnapshot> = createObservable()

    override fun registerObservers() {
        dataManager.observeContent(this)
        dataManager.addProfileListener(this)
    }

    override fun unregisterObservers() {
        dataManager.releaseContentObserver(this)
        dataManager.removeProfileListener(this)
    }

    /**
     * Changes to accounts, folders or message lists all trigger a reload.
     */
    override fun getContentTypes() = arrayOf<String>(
            "vnd.android.cursor.item/vnd.com.my.mailbox.content.accounts",
            "vnd.android.cursor.dir/vnd.com.my.mailbox.content.accounts",
            MailBoxFolder.CONTENT_ITEM_TYPE,
            MailBoxFolder.CONTENT_TYPE,
            "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message"
    )

    override fun removeFolder(folder: MailBoxFolder) {
        // No snapshot is posted here; a new list follows only from a refresh or an observed
        // content change.
        dataManager.foldersManager.removeFolder(folder)
    }

    override fun refresh() {
        loadFolders()
    }

    override fun onContentChanged() {
        loadFolders()
    }

    override fun onProfileChanged(mailboxContentOps: MailboxContentOps?) {
        loadFolders()
    }

    private fun loadFolders() {
        accessor.load { callbackHolder ->
            val folders = dataManager.foldersManager.getFolders(callbackHolder)
            // A fresh snapshot is built from the loaded list each time.
            results.post(FoldersCopyContract.FoldersSnapshot(folders))
        }
    }
}
