/*
 * Switches between two hints as the pull crosses the release threshold.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

/**
 * Told whether the list is pulled far enough for its action to run on release.
 */
public interface PullStateObserver {

    void showPullSuggestion();

    void showReleaseSuggestion();
}
