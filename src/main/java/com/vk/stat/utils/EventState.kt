package com.vk.stat.utils

import com.google.gson.annotations.SerializedName

/**
 * Where an event sequence stands: the id of the last event generated and when it happened. Each
 * new event takes the next id and names the last one as its previous event.
 */
class EventState(
    @SerializedName("last_event_id") var lastEventId: Int = 0,
    @SerializedName("last_timestamp") var lastTimestamp: Long = 0L
)
