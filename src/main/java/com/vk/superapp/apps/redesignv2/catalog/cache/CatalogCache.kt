/*
 * Caches the first page of the apps catalog in two places under one key: a volatile in-memory
 * field and a SerializerCache entry. putFirstPageToCache writes both copies and clear drops both.
 * loadObservable answers from memory when it can; otherwise it reads storage, switches to the main
 * thread, unwraps the StreamParcelableCatalogData and refills memory. It then emits Success or
 * Empty. isEnabled reports the feature flag and is false when the features object or the feature
 * is missing.
 */
package com.vk.superapp.apps.redesignv2.catalog.cache

import com.vk.common.serialize.SerializerCache
import com.vk.superapp.api.dto.app.catalog.AppsCatalogSectionsResponse
import com.vk.superapp.bridges.superappBrowserFeatures
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

internal object CatalogCache {
    /**
     * Empty is emitted when storage holds no value, so callers can tell a missing page from a
     * failed read, which arrives as an error.
     */
    sealed class CacheResult {
        class Success(val response: AppsCatalogSectionsResponse) : CacheResult()
        object Empty : CacheResult()
    }

    /**
     * The field is written from the caller's thread in put and clear, and from the main thread
     * inside loadObservable, so reads need to see the latest write.
     */
    @Volatile
    private var cachedFirstPage: AppsCatalogSectionsResponse? = null
        set(value) {
            // Keeps the current instance when an equal response is stored again
            if (value == null || field != value) field = value
        }

    /**
     * Both copies must go; if the memory field stayed set, loadObservable would keep emitting the
     * old page without reading storage.
     */
    fun clear() {
        SerializerCache.clear(CATALOG_FIRST_PAGE_CACHE_KEY)
        cachedFirstPage = null
    }

    fun putFirstPageToCache(firstPageResponse: AppsCatalogSectionsResponse) {
        SerializerCache.setSingle(
            key = CATALOG_FIRST_PAGE_CACHE_KEY,
            value = StreamParcelableCatalogData(firstPageResponse)
        )
        cachedFirstPage = firstPageResponse
    }

    val catalogFirstPage: AppsCatalogSectionsResponse?
        get() = cachedFirstPage

    /**
     * The memory check runs when this getter is accessed, not on subscription, so a page stored
     * after access but before subscribing is not seen by that observable.
     */
    val loadObservable: Observable<CacheResult>
        get() = cachedFirstPage?.let {
            Observable.just<CacheResult>(CacheResult.Success(it))
        } ?: SerializerCache.getSingleOpt(CATALOG_FIRST_PAGE_CACHE_KEY)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext { Observable.error(it) }
            .flatMap { optional ->
                val response = (optional.value as StreamParcelableCatalogData?)?.response
                // Filling memory here lets later accesses skip the storage read.
                cachedFirstPage = response
                if (response != null) {
                    Observable.just(CacheResult.Success(response))
                } else Observable.just(CacheResult.Empty)
            }

    private const val CATALOG_FIRST_PAGE_CACHE_KEY = "key_mini_apps_catalog_first_page_cache_serialization"

    val isEnabled: Boolean
        get() = superappBrowserFeatures?.catalogRedesignCacheFeature?.isFeatureAvailable() ?: false
}
