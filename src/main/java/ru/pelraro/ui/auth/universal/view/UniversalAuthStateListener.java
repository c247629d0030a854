/*
 * Receives the auth theme whenever the auth state changes.
 */
package ru.pelraro.ui.auth.universal.view;

import ru.pelraro.design.theme.AuthTheme;

public interface UniversalAuthStateListener {

    void onStateChanged(AuthTheme theme);
}
