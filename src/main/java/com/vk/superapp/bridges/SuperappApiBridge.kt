package com.vk.superapp.bridges

import com.vk.superapp.api.dto.app.AdvertisementConfig
import io.reactivex.rxjava3.core.Single

/** The API of the mini-app platform, by area; set when the platform is set up. */
lateinit var superappApi: SuperappApiBridge

interface SuperappApiBridge {
    val stat: Stat

    val app: App

    /** The mini apps' own requests. */
    interface App {
        /** The ad slots and timeouts for the mini apps' ads. */
        fun sendAppsGetAdvertisementConfig(): Single<AdvertisementConfig>
    }

    /** The mini apps' statistics. */
    interface Stat {
        /** Counts a visit of the mini app [appId]; true when the server took it. */
        fun sendStatsTrackVisitorRequest(appId: Long): Single<Boolean>

        /** Sends the mini apps' events, JSON objects joined by commas. */
        fun sendStatsTrackEventsRequest(events: String): Single<Boolean>
    }
}
