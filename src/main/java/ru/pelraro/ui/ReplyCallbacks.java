/*
 * A listener with one method for each outcome of a yes/no question; neither method takes or
 * returns a value.
 */
package ru.pelraro.ui;

/** The user's answer to a question the screen put: accepted or declined. */
public interface ReplyCallbacks {

    void onAccepted();

    void onDeclined();
}
