/*
 * Turns each connectivity broadcast into a NetworkState by reading the active network from
 * ConnectivityManager, then hands the state to the subclass hook. Both steps are protected, so a
 * subclass can supply its own network info or mapping.
 */
package ru.pelraro.util.network_state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity broadcast ({@link ConnectivityManager#CONNECTIVITY_ACTION}) and tells
 * the subclass the device's network state that follows from the active network.
 */
public abstract class NetworkStateReceiver extends BroadcastReceiver {

    public enum NetworkState {
        NONE, WIFI, MOBILE
    }

    /**
     * The context is not kept.
     */
    public NetworkStateReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkStateChanged(getNetworkState(context, getNetworkInfo(context)));
    }

    protected abstract void onNetworkStateChanged(NetworkState state);

    /** The active network's info; null when there is none. */
    protected NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, which gives
        // NONE.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** NONE without a connected network, else WIFI for a Wi-Fi network and MOBILE for any other. */
    protected NetworkState getNetworkState(Context context, NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }
}
