/*
 * Adapts platform location callbacks to an Observable of Location. The Factory wraps a source for
 * one config in Observable.create, and each subscription registers its own listener. That listener
 * forwards every fix to the emitter and counts them. The emitter's cancellable is the one place
 * the listener is unregistered, and it runs on completion, on error and on disposal alike.
 */
package com.vk.location.providers

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.vk.location.common.LocationRequestConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Asks the platform's [LocationManager] for updates of the configured provider and emits them;
 * completes after [LocationRequestConfig.numUpdates] updates. The request is removed when the
 * subscription ends. Updates are delivered on the main looper.
 */
class LocationManagerObservableOnSubscribe private constructor(
    context: Context,
    private val config: LocationRequestConfig
) : ObservableOnSubscribe<Location> {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    override fun subscribe(emitter: ObservableEmitter<Location>) {
        val listener = object : LocationListener {
            // Lives inside the listener, so each subscriber counts only its own updates.
            private var count = 0L

            override fun onLocationChanged(location: Location) {
                emitter.onNext(location)
                // Counts after emitting, so at least one fix is always delivered: numUpdates 3
                // completes after the third fix, while 0 and 1 both complete after the first.
                if (++count >= config.numUpdates) {
                    emitter.onComplete()
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
        // Set before requesting, so a subscriber that disposes at any point after registration
        // unregisters the listener.
        emitter.setCancellable { locationManager.removeUpdates(listener) }
        try {
            locationManager.requestLocationUpdates(config.provider, config.minTimeMillis, 0f, listener, Looper.getMainLooper())
        } catch (e: Exception) {
            // no permission or no such provider
            emitter.tryOnError(e)
        }
    }

    companion object Factory {
        fun createObservable(context: Context, config: LocationRequestConfig): Observable<Location> =
            Observable.create(LocationManagerObservableOnSubscribe(context, config))
    }
}
