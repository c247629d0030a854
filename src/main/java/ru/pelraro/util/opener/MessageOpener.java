package ru.pelraro.util.opener;

/**
 * Opens a message (the message view keeps one).
 */
public interface MessageOpener {
}
