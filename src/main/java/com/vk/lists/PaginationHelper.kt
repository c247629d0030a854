/*
 * Drives paged loading for one bound view through its provider. reload resets the offset and asks
 * for the first page; a scroll listener on a RecyclerPaginatedView asks for the next offset once
 * the last item is visible. Each request sets loading until incrementPage or an error clears it,
 * so only one request runs at a time. The provider subscribes in onNewData. incrementPage, called
 * for each page shown, advances the offset and decides between the list and the empty text.
 */
package com.vk.lists

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable

/**
 * Loads a list page by page into a bound [AbstractPaginatedView]: [reload] asks its provider for
 * the first page, scrolling near the end asks for the next one while [incrementPage] says that the
 * total holds more. An empty first page shows the empty text, a failed load the error text.
 */
class PaginationHelper private constructor(
    provider: PagedDataProviderWithOffset<*>,
    val pageSize: Int,
    private val emptyText: (() -> CharSequence)?,
    private val errorConfiguration: ErrorViewConfiguration?
) {

    /** The provider of pages that starts at an item offset. */
    interface PagedDataProviderWithOffset<T> {
        /** Subscribes to a page's [observable]; [reset] is true for a first page. */
        fun onNewData(observable: Observable<T>, reset: Boolean, helper: PaginationHelper)

        fun loadNext(offset: Int, helper: PaginationHelper): Observable<T>

        fun reload(helper: PaginationHelper, forceRequest: Boolean): Observable<T>
    }

    /** The text that a failed load shows. */
    interface ErrorViewConfiguration {
        fun errorText(error: Throwable?): CharSequence
    }

    class Builder internal constructor(private val provider: PagedDataProviderWithOffset<*>) {
        private var pageSize = 30
        private var emptyText: (() -> CharSequence)? = null
        private var errorConfiguration: ErrorViewConfiguration? = null

        fun setPageSize(size: Int) = apply { pageSize = size }

        fun setEmptyViewConfiguration(text: () -> CharSequence) = apply { emptyText = text }

        fun setApiErrorsConfiguration(configuration: ErrorViewConfiguration) = apply { errorConfiguration = configuration }

        internal fun create() = PaginationHelper(provider, pageSize, emptyText, errorConfiguration)
    }

    /**
     * The element type is erased; observables from the provider go back into the same provider's
     * onNewData, so the cast never mixes types.
     */
    @Suppress("UNCHECKED_CAST")
    private val provider = provider as PagedDataProviderWithOffset<Any?>
    private var view: AbstractPaginatedView? = null
    private var offset = 0
    private var hasMore = false
    private var loading = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Also works for GridLayoutManager, a LinearLayoutManager subclass; other managers
            // never load more. The hasMore and loading guards stop repeated scroll events from
            // asking for the same page twice.
            if (hasMore && !loading && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) loadNext()
        }
    }

    fun bind(view: AbstractPaginatedView) {
        this.view = view
        // Only a configuration given to the builder replaces the view's own.
        errorConfiguration?.let { view.errorConfiguration = it }
        (view as? RecyclerPaginatedView)?.recyclerView?.addOnScrollListener(scrollListener)
    }

    fun unbind() {
        (view as? RecyclerPaginatedView)?.recyclerView?.removeOnScrollListener(scrollListener)
        view = null
    }

    /** Loads the first page again. */
    fun reload() {
        // Without a bound view nothing loads.
        val view = view ?: return
        offset = 0
        // hasMore is cleared so that scrolling can't ask for a next page while the first one
        // reloads.
        hasMore = false
        view.showLoading()
        deliver(true) { provider.reload(this, true) }
    }

    /** Counts the page just shown; [total] is how many items the list has in all. */
    fun incrementPage(total: Int) {
        loading = false
        // The offset grows by the page size whatever the page held: with page size 30 and total
        // 75, the offsets go 30, 60 and 90, and hasMore is true, true, then false.
        offset += pageSize
        hasMore = offset < total
        val view = view ?: return
        val text = emptyText
        // Total 0 shows the empty text only when the builder gave one; otherwise the empty list
        // shows.
        if (total == 0 && text != null) view.showEmpty(text()) else view.showList()
    }

    private fun loadNext() {
        deliver(false) { provider.loadNext(offset, this) }
    }

    private fun deliver(reset: Boolean, load: () -> Observable<Any?>) {
        // Set before the provider is called, so a scroll during the request does not start
        // another.
        loading = true
        // The error hook runs when the provider's subscription fails; it clears loading and shows
        // the error text.
        val observable = load().doOnError { error ->
            loading = false
            view?.showError(error)
        }
        provider.onNewData(observable, reset, this)
    }

    companion object {
        @JvmStatic
        fun createWithOffset(provider: PagedDataProviderWithOffset<*>): Builder = Builder(provider)
    }
}

/** Makes the helper and binds it to [view]. */
fun PaginationHelper.Builder.build(view: AbstractPaginatedView): PaginationHelper = create().also { it.bind(view) }
