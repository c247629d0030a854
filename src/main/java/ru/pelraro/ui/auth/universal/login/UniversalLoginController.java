/*
 * Separates the login activity's look from the activity itself. One object supplies the layout and
 * the two-step screen and receives the flow's events.
 */
package ru.pelraro.ui.auth.universal.login;

import androidx.fragment.app.Fragment;

import ru.pelraro.events.login.LoginEvent;

/**
 * Decides how the login activity looks and which two-step screen it shows. The activity makes it
 * (through {@link UniversalLoginControllerFactory}) before its super.onCreate, because the layout
 * comes from here, and calls {@link #initialize()} once its views exist.
 */
public interface UniversalLoginController {

    /** The activity's layout. */
    int getLayout();

    /** Called once the activity has its views. */
    void initialize();

    /** The screen of the two-step login (login first, then password). */
    Fragment createTwoStepFragment();

    /**
     * Receives the login events that the host passes on.
     */
    void onLoginEvent(LoginEvent event);
}
