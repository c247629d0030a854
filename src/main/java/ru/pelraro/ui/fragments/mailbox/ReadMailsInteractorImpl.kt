/*
 * Bridges the read screen and a LoadItemsUseCase: initialize waits for the factory's accessor to
 * load a content holder, then builds the use case from the params and starts it; refresh and
 * loadMore forward to it once it exists, and destroy releases it and detaches the accessor. Only
 * adapter state reaches the fragment; every other use case state is dropped.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.content.ContentAccessorImpl
import ru.pelraro.logic.folders.items.LoadParams
import ru.pelraro.logic.usecase.AdapterState
import ru.pelraro.logic.usecase.AdsState
import ru.pelraro.logic.usecase.BottomBarState
import ru.pelraro.logic.usecase.LoadItemsUseCase
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * Runs the params' use case through the data manager under the screen's access and puts the
 * loaded mails into the fragment's adapter; the read screen shows no list states of its own.
 */
class ReadMailsInteractorImpl(private val interactorFactory: InteractorFactory,
                              private val accessorFragment: AccessorFragment<*>) : ReadMailsInteractor {

    /**
     * Null until the accessor's load callback runs and again after destroy, so refresh and
     * loadMore outside that window do nothing.
     */
    private var useCase: LoadItemsUseCase<*>? = null

    private val callee = object : LoadItemsUseCase.Callee {
        override fun onRetry() {}

        override fun onPagingState(state: AdsState) {}

        override fun onListState(state: BottomBarState) {}

        override fun onAdapterState(state: AdapterState) {
            accessorFragment.onMailsLoaded(state.items)
        }

        override fun setRefreshing(refreshing: Boolean) {}
    }

    override fun initialize(params: LoadParams<*>) {
        val accessor = interactorFactory.accessor
        accessor.load { holder ->
            useCase = params.createUseCase(accessor.dataManager, ContentAccessorImpl(holder, accessor.dataManager)).apply {
                // The callee is registered before loadItems runs, so the first results already
                // reach it.
                observe { call -> call.call(callee) }
                loadItems()
            }
        }
    }

    override fun refresh() {
        useCase?.refresh()
    }

    override fun loadMore(offset: Int) {
        useCase?.loadMore(offset)
    }

    override fun destroy(accessor: InteractorAccessor) {
        useCase?.release()
        useCase = null
        // The use case is released and cleared before the accessor detaches, so a later destroy
        // finds nothing to release.
        accessor.detach()
    }
}
