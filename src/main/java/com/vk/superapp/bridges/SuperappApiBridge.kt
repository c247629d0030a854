/*
 * Gathers the mini-app platform's server requests behind one bridge, split into three areas
 * (statistics, the apps themselves, communities), and keeps the instance in a mutable top-level
 * variable that starts as SuperappApiImpl. Callers go through superappApi.app, superappApi.group
 * or superappApi.stat and get an RxJava Single or Observable back, so each request is run and
 * observed by the caller. Assigning a new bridge changes what later reads of superappApi reach.
 */
package com.vk.superapp.bridges

import com.vk.superapp.api.dto.app.AdvertisementConfig
import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.internal.SuperappApiImpl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** The API of the mini-app platform, by area: the platform's web API ([SuperappApiImpl]) unless its set-up sets another. */
var superappApi: SuperappApiBridge = SuperappApiImpl()

/**
 * Each property returns the implementation for one area, and an implementation must supply all
 * three.
 */
interface SuperappApiBridge {
    val stat: Stat

    val app: App

    val group: Group

    /** The mini apps' own requests. */
    interface App {
        /** The ad slots and timeouts for the mini apps' ads. */
        fun sendAppsGetAdvertisementConfig(): Single<AdvertisementConfig>

        /** The apps whose name matches [query], [count] of them from [offset]. */
        fun sendAppsSearch(query: String, offset: Int, count: Int): Observable<AppsSearchResponse>

        /** Forgets the apps that the user opened lately. */
        fun sendAppsClearRecents(): Observable<Boolean>

        /** The categories of the apps catalog. */
        fun sendAppsGetCatalogCategories(): Observable<List<AppsCategory>>
    }

    /** The communities' requests. */
    interface Group {
        /** The community [groupId]. */
        fun sendGroupsGetById(groupId: Long): Observable<WebGroup>
    }

    /** The mini apps' statistics. */
    interface Stat {
        /** Counts a visit of the mini app [appId]; true when the server took it. */
        fun sendStatsTrackVisitorRequest(appId: Long): Single<Boolean>

        /** Sends the mini apps' events, JSON objects joined by commas. */
        fun sendStatsTrackEventsRequest(events: String): Single<Boolean>
    }
}
