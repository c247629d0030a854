/*
 * Implements the platform's API bridge as app, group and stat objects. Each method builds one
 * WebApiRequest and hands it to WebApiRequest.toUiObservable, which calls on the I/O scheduler and
 * delivers on the main thread. Methods typed as Single turn that one-item Observable into a Single
 * with singleOrError. The stat calls share the private StatRequest parser.
 */
package com.vk.superapp.api.internal

import com.vk.superapp.api.dto.app.AdvertisementConfig
import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.internal.requests.app.AppsClearRecents
import com.vk.superapp.api.internal.requests.app.AppsGetCatalogCategories
import com.vk.superapp.api.internal.requests.app.AppsSearch
import com.vk.superapp.api.internal.requests.groups.GroupsGetById
import com.vk.superapp.bridges.SuperappApiBridge
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

/** The platform's API bridge over its web API: each call is one [WebApiRequest], answered on the main thread. */
class SuperappApiImpl : SuperappApiBridge {

    override val app: SuperappApiBridge.App = object : SuperappApiBridge.App {
        // The parser is inline because it only needs the "response" object. getJSONObject throws
        // when that object is missing, which reaches the subscriber as an error.
        override fun sendAppsGetAdvertisementConfig(): Single<AdvertisementConfig> =
            WebApiRequest.toUiObservable(object : WebApiRequest<AdvertisementConfig>("apps.getAdvertisementConfig") {
                override fun parse(r: JSONObject) = AdvertisementConfig.parse(r.getJSONObject("response"))
            }).singleOrError()

        override fun sendAppsSearch(query: String, offset: Int, count: Int): Observable<AppsSearchResponse> =
            WebApiRequest.toUiObservable(AppsSearch(query, offset, count))

        override fun sendAppsClearRecents(): Observable<Boolean> = WebApiRequest.toUiObservable(AppsClearRecents())

        override fun sendAppsGetCatalogCategories(): Observable<List<AppsCategory>> =
            WebApiRequest.toUiObservable(AppsGetCatalogCategories())
    }

    override val group: SuperappApiBridge.Group = object : SuperappApiBridge.Group {
        override fun sendGroupsGetById(groupId: Long): Observable<WebGroup> = WebApiRequest.toUiObservable(GroupsGetById(groupId))
    }

    override val stat: SuperappApiBridge.Stat = object : SuperappApiBridge.Stat {
        // The app id is the only parameter. The answer is read by StatRequest, so any answer other
        // than 1 yields false rather than an error.
        override fun sendStatsTrackVisitorRequest(appId: Long): Single<Boolean> =
            WebApiRequest.toUiObservable(StatRequest("stats.trackVisitor").apply { param("app_id", appId) }).singleOrError()

        // The events string is wrapped in brackets to form a JSON array, so callers pass
        // comma-joined items without brackets. For example, "{a},{b}" is sent as "[{a},{b}]".
        override fun sendStatsTrackEventsRequest(events: String): Single<Boolean> =
            WebApiRequest.toUiObservable(StatRequest("stats.trackEvents").apply { param("events", "[$events]") }).singleOrError()
    }

    private class StatRequest(method: String) : WebApiRequest<Boolean>(method) {
        /**
         * optInt gives 0 when "response" is missing or not a number, so such answers read as false
         * instead of failing.
         */
        override fun parse(r: JSONObject): Boolean = r.optInt("response") == 1
    }
}
