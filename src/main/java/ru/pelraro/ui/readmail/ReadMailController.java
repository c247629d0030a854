package ru.pelraro.ui.readmail;

/**
 * The screen that hosts the message views (the read activity, the portal): it hears what they show.
 */
public interface ReadMailController {

    /** The message was opened but is in a protected folder, so only its stub was shown. */
    void onProtectedMailShown(String messageId);

    /** The top padding of a message's header: the screen's toolbar lies over the message. */
    int getTopPadding(boolean isBlurApplied);

    /** The message view shows the loaded message: the screen's actions on it may now be offered. */
    void onMailViewReady(String mailId);
}
