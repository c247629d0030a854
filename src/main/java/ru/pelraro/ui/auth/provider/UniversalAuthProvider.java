package ru.pelraro.ui.auth.provider;

import ru.pelraro.ui.auth.universal.flow.ResponseHeadersParser;

/**
 * Hands out the auth flow, typed as a ResponseHeadersParser.
 */
public interface UniversalAuthProvider {

    ResponseHeadersParser getFlow();
}
