/*
 * Wraps one InputStream as a request body and passes itself to the factory's stream method; the
 * stream is neither read nor closed in this class.
 */
package ru.pelraro.network.body;

import java.io.InputStream;

import ru.pelraro.network.ProgressListener;

/**
 * A request body read from a stream (sent as application/octet-stream).
 */
public class ResponseHeadersParser implements FlavorHostResolver {

    private final InputStream stream;

    public ResponseHeadersParser(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }

    @Override
    public <T> T createBody(BodyFactory<T> factory, ProgressListener progressListener) {
        return factory.createStreamBody(this, progressListener);
    }
}
