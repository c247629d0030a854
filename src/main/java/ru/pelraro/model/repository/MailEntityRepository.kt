/*
 * Generic over the list key and the item type, so one list screen can serve folders, threads and
 * searches through the same calls. Every operation takes the ContentHolder and may throw
 * AccessibilityException. load reports items through its listener, while loadMore and refresh
 * report only through the handler.
 */
package ru.pelraro.model.repository

import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.MailContentService

/**
 * The source of one kind of mail list (a folder, a thread, a search) for a list screen: load()
 * reads a page from the local cache, loadMore() and refresh() fetch from the server into the
 * cache and report through the handler; the cache change then reaches observers of contentTypes.
 *
 * @param ContainerID what names the list (folder id, thread id, search)
 * @param Items the list's items as the cache returns them
 */
interface MailEntityRepository<ContainerID, Items> {

    /** The content types whose change means the list must be read again. */
    val contentTypes: Array<String>

    /**
     * Results arrive through the listener rather than a return value; allowCache and limit control
     * the read.
     */
    @Throws(AccessibilityException::class)
    fun load(holder: ContentHolder, containerId: ContainerID, allowCache: Boolean, limit: Int,
             listener: CacheLoadListener)

    @Throws(AccessibilityException::class)
    fun loadMore(holder: ContentHolder, containerId: ContainerID, initiator: RequestInitiator, limit: Int,
                 offset: Int, handler: MailContentService.Handler2<MailContentService.EventListener>)

    @Throws(AccessibilityException::class)
    fun refresh(holder: ContentHolder, containerId: ContainerID, initiator: RequestInitiator, limit: Int,
                handler: MailContentService.Handler2<MailContentService.EventListener>)
}
