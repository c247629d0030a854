/*
 * Records, for each banner object, the uptime at which its ad load began. A second load of the
 * same banner is refused until finish turns that start time into the load's duration.
 */
package ru.pelraro.ui.fragments.adapter

import android.os.SystemClock
import ru.pelraro.data.entities.AdvertisingBanner
import java.util.IdentityHashMap

/**
 * The ad loads of one list's banners: a banner's ad is asked for once at a time, and how long each
 * load took is measured from when it began.
 */
class AdsLoadArbiter {

    /**
     * Keyed by identity, so two banners that are equal but distinct objects load separately.
     * Values are elapsedRealtime readings, which wall-clock changes do not affect.
     */
    private val started = IdentityHashMap<AdvertisingBanner, Long>()

    /** Whether the banner's load may begin now: false while one of it runs. */
    fun tryStart(banner: AdvertisingBanner): Boolean {
        if (started.containsKey(banner)) {
            return false
        }
        started[banner] = SystemClock.elapsedRealtime()
        return true
    }

    /** The banner's load is over; how long it took in milliseconds (0 when none ran). */
    fun finish(banner: AdvertisingBanner): Long =
        started.remove(banner)?.let { SystemClock.elapsedRealtime() - it } ?: 0L
}
