/*
 * Connects one mail items interactor, created once from the factory, to an EventReceiver.
 * loadItems first sets the interactor's container from the given params and then subscribes the
 * receiver to the interactor's use-case outputs and signals. refresh and loadMore only forward to
 * the interactor, and destroy releases it.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.flavor.FlavorHostResolver
import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.event.EventReceiver
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.folders.items.MailItemsInteractor
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "LoadItemsDelegateImpl")
class LoadItemsDelegateImpl(interactorFactory: InteractorFactory,
                            private val receiver: EventReceiver) : LoadItemsDelegate {
    private val interactor = interactorFactory.mailItemsInteractor()

    /**
     * Maps refresh state to onAdapterState, load-more state to onAdsState, delete state to
     * onBottomBarState and the loading flag to onLoadingStateChanged. The empty signal ends in
     * onRefreshFailed and the error signal in onLoadCanceled.
     */
    private fun MailItemsInteractor.subscribeReceiver(receiver: EventReceiver) {
        log.d("Subscribe receiver ${receiver.hashCode()} to interactor ${interactor.hashCode()}")
        refreshUseCase.observe(receiver::onAdapterState)
        loadMoreUseCase.observe(receiver::onAdsState)
        deleteUseCase.observe(receiver::onBottomBarState)
        isLoading().observe(receiver::onLoadingStateChanged)
        emptySignal.observe {
            log.d("Refresh failed")
            receiver.onRefreshFailed()
        }
        errorSignal.observe {
            log.d("Load canceled")
            receiver.onLoadCanceled()
        }
    }

    override fun destroy(accessor: FlavorHostResolver) {
        log.d("Destroy delegate")
        interactor.release()
    }

    override fun loadMore(offset: Int) {
        log.d("Load more by offset $offset")
        // The offset is passed to selectItem as is.
        interactor.selectItem(offset)
    }

    override fun refresh() {
        log.d("Refresh requested")
        interactor.refresh()
    }

    override fun loadItems(params: LoadParams<*>) {
        log.d("Load items with params=$params")
        interactor.setContainer(params)
        interactor.subscribeReceiver(receiver)
    }

    companion object {
        private val log = Log.getLog(LoadItemsDelegateImpl::class.java)
    }

}
