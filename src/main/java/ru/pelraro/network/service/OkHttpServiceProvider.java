/*
 * Pairs one shared OkHttp client with a new OkHttpService per request, so every request goes
 * through the same client and its connection pool.
 */
package ru.pelraro.network.service;

import okhttp3.OkHttpClient;
import ru.pelraro.network.NetworkServiceProvider;

/**
 * Gives every request its own OkHttpService over one shared OkHttp client.
 */
public class OkHttpServiceProvider implements NetworkServiceProvider {

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public NetworkService getNetworkService() {
        return new OkHttpService(client);
    }
}
