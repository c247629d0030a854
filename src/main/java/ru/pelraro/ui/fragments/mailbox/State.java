package ru.pelraro.ui.fragments.mailbox;

/**
 * The loading state of the message view: from setting up, through loading the content, to the
 * rendered message (or an error / a refused access).
 */
public enum State {
    INITIALIZATION_STARTED,
    INITIALIZATION_FINISHED,
    INITIALIZATION_ERROR,
    LOADING_CONTENT,
    LOADED_CONTENT_OK,
    LOAD_ERROR,
    ACCESS_DENIED,
    RENDERED
}
