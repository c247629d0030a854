package ru.pelraro.logic.folders

import ru.pelraro.logic.content.ListItem
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "PostMortemCallbackStub")
class PostMortemCallbackStub : FolderControllerBase.Callback {
    companion object {
        private val LOG = Log.getLog(PostMortemCallbackStub::class.java)
    }

    override fun onUpdateCounter(counter: Long) {
        LOG.w("onUpdateCounter called after controller destroy")
    }

    override fun onRefreshFinished() {
        LOG.w("onRefreshFinished called after controller destroy")

    }

    override fun onUpdateHeadersComplete(list: MutableList<ListItem<out Any?>>?) {
        LOG.w("onUpdateHeadersComplete called after controller destroy")
    }
}
