/*
 * Tracks connectivity as a broadcast receiver. On each broadcast it queries the connectivity
 * service for the active network, records whether one exists, and logs the result.
 */
package ru.pelraro.search.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat
import ru.pelraro.search.common.log.LogBroadcaster

class NetworkStatusProvider(context: Context) : BroadcastReceiver() {

    /**
     * Null when the service is unavailable, in which case every broadcast leaves isConnected
     * false.
     */
    private val connectivityManager: ConnectivityManager? =
            ContextCompat.getSystemService(context, ConnectivityManager::class.java)

    private var isConnected = false

    /**
     * The intent's contents are not read; any broadcast triggers a fresh query.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        isConnected = networkInfo != null
        LogBroadcaster.log("NetworkStatusProvider", "onReceive isConnected: $isConnected")
    }

    companion object {
    }
}
