/*
 * Holds the two timeouts that applyTo copies onto each request; update replaces both, and requests
 * that apply them afterwards pick up the new values.
 */
package ru.pelraro.network;

import ru.pelraro.network.service.NetworkService;

/**
 * The connect and read timeouts of the app's requests made through a {@link NetworkService}. They
 * start at 30 s and are replaced by the values the server gives (see NetworkServiceCommand).
 */
public class NetworkSettings {

    static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    /**
     * Volatile so that a request built on one thread sees an update made on another.
     */
    private volatile int connectTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private volatile int readTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    /**
     * Values are stored as given, with no range check, and reach the service at the next applyTo.
     */
    public void update(int connectTimeoutMillis, int readTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    /**
     * Sets the timeouts on a request; call it after the service's init().
     */
    public void applyTo(NetworkService service) {
        service.setConnectTimeout(connectTimeoutMillis);
        service.setReadTimeout(readTimeoutMillis);
    }
}
