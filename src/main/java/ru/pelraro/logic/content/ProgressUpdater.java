/*
 * The single callback through which progress updates, built with ProgressUpdate's Builder, are
 * handed to whatever shows them.
 */
package ru.pelraro.logic.content;

/**
 * Shows the progress of background work (such as a logout) to the user. The application
 * registers the implementation with the Locator.
 */
public interface ProgressUpdater {

    void updateProgress(ProgressUpdate update);
}
