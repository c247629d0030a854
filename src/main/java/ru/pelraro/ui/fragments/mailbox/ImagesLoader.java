/*
 * A one-method contract: the message view calls loadImages when the user asks, and the implementor
 * does the fetching.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Loads the images of a message that were held back (the "show images" button).
 */
public interface ImagesLoader {

    void loadImages();
}
