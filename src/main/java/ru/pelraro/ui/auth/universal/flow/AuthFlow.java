package ru.pelraro.ui.auth.universal.flow;

/**
 * The universal auth flow as UniversalAuthProvider hands it out.
 */
public interface AuthFlow {
}
