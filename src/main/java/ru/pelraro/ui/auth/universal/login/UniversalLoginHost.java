/*
 * Gives a controller a way back to its activity; only login events travel through it.
 */
package ru.pelraro.ui.auth.universal.login;

import ru.pelraro.events.login.LoginEvent;

/**
 * The activity that a {@link UniversalLoginController} runs in: it passes the events of its login
 * flow on to its controller.
 */
public interface UniversalLoginHost {

    void onLoginEvent(LoginEvent event);
}
