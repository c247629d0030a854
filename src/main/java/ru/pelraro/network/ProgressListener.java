/*
 * Whatever stream wrapOutputStream returns replaces the original, so counting happens as the bytes
 * pass through it.
 */
package ru.pelraro.network;

import java.io.OutputStream;

/**
 * Counts the bytes of a request body as they are written: the body is written through the stream
 * that wrapOutputStream returns.
 */
public interface ProgressListener {

    OutputStream wrapOutputStream(OutputStream stream);
}
