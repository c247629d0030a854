/*
 * WorkManagerFactory calls this with the exception and then rethrows it.
 */
package ru.pelraro.march.internal.work.exception;

/**
 * Told when the background work machinery cannot be set up.
 */
public interface WorkInitErrorListener {
    void onInitError(Throwable throwable);
}
