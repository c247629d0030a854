/*
 * Each call to createConfig returns a new UniversalAuthConfigImpl.
 */
package ru.pelraro.ui.auth.universal;

public final class UniversalAuthFactory {

    public UniversalAuthConfig createConfig() {
        return new UniversalAuthConfigImpl();
    }
}
