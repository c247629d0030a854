package ru.pelraro.ui.auth.provider;

import ru.pelraro.ui.auth.universal.flow.AuthFlow;

/**
 * Hands out the auth flow.
 */
public interface UniversalAuthProvider {

    AuthFlow getFlow();
}
