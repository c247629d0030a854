/*
 * A callback that receives the NONE, WIFI or MOBILE state after each change.
 */
package ru.pelraro.util.network_state;

/**
 * Told of the device's network state when it changes.
 */
public interface NetworkStateListener {
    void onNetworkStateUpdated(NetworkStateReceiver.NetworkState state);
}
