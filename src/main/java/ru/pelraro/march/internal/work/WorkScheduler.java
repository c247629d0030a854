/*
 * The single entry point; the implementation decides how and when a request runs.
 */
package ru.pelraro.march.internal.work;

/**
 * Runs {@link WorkRequest}s in the background.
 */
public interface WorkScheduler {
    void enqueue(WorkRequest request);
}
