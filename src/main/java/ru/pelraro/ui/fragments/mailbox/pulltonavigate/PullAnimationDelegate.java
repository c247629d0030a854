/*
 * Animation keyed to pull progress; resetAnimation() returns it to its unpulled start.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

/**
 * The animation that follows how far the list is pulled.
 */
public interface PullAnimationDelegate {

    void resetAnimation();

    /** From 0 (not pulled) to 1 (pulled far enough). */
    void setAnimationProgress(float progress);
}
