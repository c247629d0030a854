package ru.pelraro.events.login;

/**
 * An event of the login flow that the login activity hands to its login controller
 * ({@code UniversalLoginController#onLoginEvent}).
 */
public class LoginEvent {
}
