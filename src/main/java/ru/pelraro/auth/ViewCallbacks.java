package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

/** The screens of the login activity, as the login presenter uses them. */
public interface ViewCallbacks extends MessageReceiver {
    /** The welcome screen when it is shown, else null. */
    Fragment getWelcomeFragment();

    /** Shows the welcome screen over the login screen. */
    void showWelcomeScreen();
}
