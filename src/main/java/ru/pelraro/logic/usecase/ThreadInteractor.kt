/*
 * Works through MailContentService for the account of the active profile. requestRepresentation()
 * checks access, loads every representation of a thread and picks the one for the requested
 * folder. requestThread() turns that pick into a ThreadModel, and getCount() reads the stored
 * thread directly.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.util.log.Log

/**
 * Reads a thread of the active account: as a folder shows it, and how many mails it holds.
 */
class ThreadInteractor(private val dataManager: MailContentService) {

    /**
     * Hands the thread as the folder shows it to onReady; nothing is handed when the folder does
     * not show the thread or it cannot be read.
     */
    @Throws(AccessibilityException::class)
    fun requestThread(holder: ContentHolder, folderId: Long, threadId: String, onReady: (ThreadModel) -> Unit) {
        // The ThreadModel takes its id from the argument, and its folder, last message and flags
        // from the representation.
        requestRepresentation(holder, folderId, threadId) { representation ->
            if (representation != null) {
                onReady(ThreadModel(threadId, representation.folderId, representation.lastMessageId,
                        representation.isFlagged, representation.isUnread))
            }
        }
    }

    /** The thread's mail count; 0 while the thread is not read yet. */
    fun getCount(holder: ContentHolder, threadId: String): Int =
            dataManager.getThread(holder, threadId)?.messagesCount ?: 0

    /** Hands the thread's representation in the folder, or null when the folder does not show it. */
    @Throws(AccessibilityException::class)
    fun requestRepresentation(holder: ContentHolder, folderId: Long, threadId: String,
                              onResult: (MailThreadRepresentation?) -> Unit) {
        dataManager.checkAccess()
        // The login of the active profile scopes the lookup.
        val login = dataManager.getContentOps().profile.login
        dataManager.loadThreadRepresentations(login, threadId, MailContentService.Handler2 { call ->
            call.call(object : MailContentService.ThreadsListener {
                override fun onThreadsLoaded(threads: List<MailThreadRepresentation>) {
                    // Picks the first representation whose folder matches. With representations in
                    // folders 3 and 7 and folderId 7, the folder-7 one is passed; with none in
                    // folder 7, null is passed.
                    onResult(threads.firstOrNull { it.folderId == folderId })
                }

                override fun onError() {
                    // On error onResult is never called, so a caller waiting on it gets no answer.
                    log.w("Unable to read thread $threadId")
                }
            })
        })
    }

    companion object {
        private val log = Log.getLog(ThreadInteractor::class.java)
    }
}
