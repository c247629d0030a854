/*
 * Receives an auth result: the request code, the login and the theme.
 */
package ru.pelraro.ui.auth.universal;

import ru.pelraro.design.theme.AuthTheme;

public interface UniversalAuthCallback {

    void onAuthResult(int requestCode, String login, AuthTheme authTheme);
}
