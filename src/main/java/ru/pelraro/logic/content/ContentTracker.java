package ru.pelraro.logic.content;

/**
 * Follows the content a screen shows (the message view keeps one).
 */
public interface ContentTracker {
}
