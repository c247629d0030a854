package ru.pelraro.toolkit.loading;

/**
 * Shows the loading of a screen's content (the message view keeps one).
 */
public interface ContentLoader {
}
