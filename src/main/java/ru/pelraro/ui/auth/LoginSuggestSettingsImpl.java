/*
 * Adapts the app configuration to the settings interface of the login suggestion fragment, passing
 * its suggestion switch through.
 */
package ru.pelraro.ui.auth;

import ru.pelraro.auth.LoginSuggestFragment;
import ru.pelraro.config.Configuration;

/**
 * The login suggestions' settings as the app's configuration gives them.
 */
public class LoginSuggestSettingsImpl implements LoginSuggestFragment.LoginSuggestSettings {

    private final Configuration configuration;

    public LoginSuggestSettingsImpl(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public boolean isSuggestEnabled() {
        // Read from the configuration on every call, not copied when the object is made.
        return configuration.isLoginSuggestEnabled();
    }
}
