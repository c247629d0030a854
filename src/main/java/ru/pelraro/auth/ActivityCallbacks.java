package ru.pelraro.auth;

import android.content.Intent;

/** What the login presenter asks of the login activity. */
public interface ActivityCallbacks {
    /** Shows the service chooser unless the intent asks to skip it; tells whether it did. */
    boolean shouldShowServiceChooser();

    /** Opens the screen that the intent's login extras ask for. */
    void handleLoginIntent(Intent intent);

    /** Whether the intent asks to go straight to the registration. */
    boolean isMoveToRegParams();

    /** Starts the login flow for the activity's current intent. */
    void onNewLoginIntent();

    /** The login flow has handled the activity's current intent. */
    void onLoginIntentHandled();

    /** Whether the back stack is in normal use (false while it is cleared by the code). */
    boolean isBackStackEnabled();
}
