/*
 * Bridges GoogleApiClient callbacks to an RxJava emitter. subscribe builds a new client for each
 * subscriber, and that client's callbacks call onGoogleApiClientReady once it connects. A
 * suspended connection, or an exception thrown by onGoogleApiClientReady, also ends the stream
 * with an error. A subclass starts its work in onGoogleApiClientReady and undoes it in onDisposed,
 * which runs only while the client is still connected.
 */
package com.vk.location.providers

import android.content.Context
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Connects a [GoogleApiClient] for [api] on each subscription and hands it to the subclass once it
 * is connected; the client is disconnected when the subscription ends. A failed connection ends
 * the subscription with an error.
 */
abstract class BaseGooglePlayServicesObservableOnSubscribe<T> protected constructor(
    ctx: Context,
    private val api: Api<out Api.ApiOptions.NotRequiredOptions>
) : ObservableOnSubscribe<T & Any> {

    protected val context: Context = ctx.applicationContext ?: ctx

    override fun subscribe(emitter: ObservableEmitter<T & Any>) {
        // lateinit because the callbacks below read client, which can only be built once they
        // exist; they fire only after connect(), by which time it is set.
        lateinit var client: GoogleApiClient
        val callbacks = object : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
            override fun onConnected(bundle: Bundle?) {
                try {
                    onGoogleApiClientReady(client, emitter)
                } catch (t: Throwable) {
                    // tryOnError rather than onError: if the stream has already ended, the error
                    // is dropped instead of going to RxJava's global error handler.
                    emitter.tryOnError(t)
                }
            }

            override fun onConnectionSuspended(cause: Int) {
                emitter.tryOnError(IllegalStateException("GoogleApiClient connection suspended: $cause"))
            }

            override fun onConnectionFailed(result: ConnectionResult) {
                emitter.tryOnError(IllegalStateException("GoogleApiClient connection failed: $result"))
            }
        }
        client = GoogleApiClient.Builder(context)
            .addApi(api)
            .addConnectionCallbacks(callbacks)
            .addOnConnectionFailedListener(callbacks)
            .build()
        // Set before connect(), so a subscriber that disposes while the client is still connecting
        // still gets it disconnected.
        emitter.setCancellable {
            if (client.isConnected) {
                onDisposed(client)
            }
            client.disconnect()
        }
        client.connect()
    }

    /** Called once the client is connected: start emitting to [emitter]. */
    protected abstract fun onGoogleApiClientReady(apiClient: GoogleApiClient, emitter: ObservableEmitter<T & Any>)

    /** Called before the connected client is disconnected: undo what [onGoogleApiClientReady] started. */
    protected open fun onDisposed(apiClient: GoogleApiClient) {}
}
