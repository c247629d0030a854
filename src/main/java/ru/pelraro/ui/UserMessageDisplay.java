/*
 * A single method that takes the text to show and leaves how it is shown to the implementer.
 */
package ru.pelraro.ui;

/** Shows a short message to the user. */
public interface UserMessageDisplay {

    void showMessage(String message);
}
