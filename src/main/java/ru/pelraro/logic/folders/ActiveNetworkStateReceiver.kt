/*
 * Keeps the latest network state and passes each change on to its listeners in the order they were
 * added. The state is read once at construction, so a listener added before any change can still
 * get the current state at once. A listener added twice is called twice for each change.
 */
package ru.pelraro.logic.folders

import android.content.Context
import ru.pelraro.util.network_state.NetworkStateListener
import ru.pelraro.util.network_state.NetworkStateReceiver

class ActiveNetworkStateReceiver(context: Context) : NetworkStateReceiver(context) {
    private val listeners = mutableListOf<NetworkStateListener>()
    private var networkState: NetworkState

    init {
        networkState = getNetworkState(context, getNetworkInfo(context))
    }

    override fun onNetworkStateChanged(s: NetworkState) {
        networkState = s
        listeners.forEach {
            it.onNetworkStateUpdated(s)
        }
    }


    fun addListener(listener: NetworkStateListener, notifySticky: Boolean) {
        listeners.add(listener)
        // With notifySticky, the new listener gets the cached state now instead of waiting for the
        // next change.
        if (notifySticky) {
            listener.onNetworkStateUpdated(networkState)
        }
    }
}
