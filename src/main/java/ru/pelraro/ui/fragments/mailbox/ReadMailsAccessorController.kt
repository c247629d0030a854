/*
 * Routes list-loading events from an accessor fragment to a ReadMailsInteractor created on
 * initialization.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "ReadMailsAccessorControllerImpl")
class ReadMailsAccessorController(private val accessorFragment: AccessorFragment<*>,
                                  private val interactorFactory: InteractorFactory)
    : ReadMailsAccessor {

    companion object {
        private val LOG = Log.getLog(ReadMailsAccessorController::class.java)
    }

    /**
     * Null until onInitialized runs, and every other callback does nothing while it is null. Each
     * call to onInitialized creates a fresh interactor.
     */
    private var interactor: ReadMailsInteractor? = null
    override fun onInitialized(params: LoadParams<*>) {
        LOG.d("onInitialized")
        interactor = ReadMailsInteractorImpl(interactorFactory, accessorFragment).apply { initialize(params) }
    }

    override fun onRefreshRequired() {
        LOG.d("onRefreshRequired")
        interactor?.refresh()
    }

    override fun onMoreItemsRequired() {
        LOG.d("onMoreItemsRequired")
        // The adapter's current item count is passed, for example 40 when 40 rows are shown.
        interactor?.loadMore(accessorFragment.getAdapter().itemCount)
    }

    /**
     * A completed folder login triggers the same refresh as an explicit refresh request.
     */
    override fun onFolderLoginCompleted() {
        LOG.d("onFolderLoginCompleted")
        interactor?.refresh()
    }

    override fun destroyAccessor(accessor: InteractorAccessor) {
        LOG.d("destroy")
        interactor?.destroy(accessor)
    }
}
