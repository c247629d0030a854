/*
 * Hands out a NetworkService per request; OkHttpServiceProvider returns a fresh one on every call.
 */
package ru.pelraro.network;

import ru.pelraro.network.service.NetworkService;

/**
 * Makes the NetworkService for each new HTTP request.
 */
public interface NetworkServiceProvider {

    NetworkService getNetworkService();
}
