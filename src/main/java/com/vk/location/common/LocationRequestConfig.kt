/*
 * Holds the settings for one location request, which change only through the set functions; left
 * unchanged, it asks the network provider, sets no minimum interval and ends after one update.
 */
package com.vk.location.common

import android.location.LocationManager

/**
 * What to ask the platform's location manager for: the provider, the least time between two
 * updates and how many updates to deliver before the request ends.
 */
class LocationRequestConfig {

    var provider: String = LocationManager.NETWORK_PROVIDER
        private set
    var minTimeMillis: Long = 0L
        private set
    var numUpdates: Long = 1L
        private set

    fun setProvider(provider: String) {
        this.provider = provider
    }

    fun setMinTimeMillis(minTimeMillis: Long) {
        this.minTimeMillis = minTimeMillis
    }

    fun setNumUpdates(numUpdates: Long) {
        this.numUpdates = numUpdates
    }
}
