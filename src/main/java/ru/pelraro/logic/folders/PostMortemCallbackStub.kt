/*
 * Implements both the controller callback and the items listener with methods that only log a
 * warning that the call came after the controller was destroyed. The counts and lists passed in
 * are ignored.
 */
package ru.pelraro.logic.folders

import ru.pelraro.logic.content.ListItem
import ru.pelraro.ui.fragments.mailbox.ItemsListener
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "PostMortemCallbackStub")
class PostMortemCallbackStub : BaseMailsController.Callback, ItemsListener {
    companion object {
        private val LOG = Log.getLog(PostMortemCallbackStub::class.java)
    }

    /**
     * The warning text names a different method than this one, so logs must be matched by that
     * text.
     */
    override fun onItemsCountChanged(counter: Long) {
        LOG.w("onUpdateCounter called after controller destroy")
    }

    override fun onItemsRefreshed() {
        LOG.w("onRefreshFinished called after controller destroy")

    }

    override fun onItemsChanged(list: MutableList<ListItem<*>>?) {
        LOG.w("onUpdateHeadersComplete called after controller destroy")
    }
}
