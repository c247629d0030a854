/*
 * Wraps the passport's data provider and keeps in data the last item it emitted.
 */
package com.vk.auth.passport

import io.reactivex.rxjava3.core.Observable

/** The passport's data: loaded by its provider, the last load kept. */
class VkPassportModel(private val dataProvider: VkPassportContract.DataProvider? = null) {

    var data: VkPassportContract.PassportData? = null
        private set

    /** Loads the data again; with no provider there is none to load. */
    fun loadData(): Observable<VkPassportContract.PassportData> {
        // With no provider, the returned Observable fails with IllegalStateException when
        // subscribed, instead of throwing here.
        val provider = dataProvider
            ?: return Observable.error(IllegalStateException("No passport data provider"))
        // map { it } only widens Observable<out PassportData> to Observable<PassportData>.
        // doOnNext stores each item as it passes, so data holds the latest item. Nothing loads
        // until someone subscribes.
        return provider.loadData()
            .map<VkPassportContract.PassportData> { it }
            .doOnNext { data = it }
    }
}
