package com.vk.superapp.bridges

import io.reactivex.rxjava3.core.Single

/** The API of the mini-app platform, by area; set when the platform is set up. */
lateinit var superappApi: SuperappApiBridge

interface SuperappApiBridge {
    val stat: Stat

    /** The mini apps' statistics. */
    interface Stat {
        /** Counts a visit of the mini app [appId]; true when the server took it. */
        fun sendStatsTrackVisitorRequest(appId: Long): Single<Boolean>

        /** Sends the mini apps' events, JSON objects joined by commas. */
        fun sendStatsTrackEventsRequest(events: String): Single<Boolean>
    }
}
