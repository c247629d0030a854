/*
 * One eagerly made instance holds an OAuthConfig, which holds a ParamsProvider. Both are final
 * fields, so every caller of getInstance reaches the same provider. getParams picks the client id
 * by comparing the account type with ValidAccountTypes.VK's value.
 */
package ru.pelraro.auth;

import android.content.Context;

import com.my.mail.R;

/**
 * What the sign-in screens share for the process: the OAuth configuration, whose params provider
 * gives each account type's OAuth params (the VK app's client id for VK accounts).
 */
public final class AuthDependencies {

    /**
     * Made during class initialisation, so getInstance needs no locking.
     */
    private static final AuthDependencies INSTANCE = new AuthDependencies();

    private final OAuthConfig oAuthConfig = new OAuthConfig();

    private AuthDependencies() {
    }

    public static AuthDependencies getInstance() {
        return INSTANCE;
    }

    public OAuthConfig getOAuthConfig() {
        return oAuthConfig;
    }

    public static final class OAuthConfig {
        private final ParamsProvider paramsProvider = new ParamsProvider();

        public ParamsProvider getParamsProvider() {
            return paramsProvider;
        }
    }

    public static final class ParamsProvider {
        /** The OAuth params of the account type; a type without a client of its own has an empty client id. */
        public OAuthParams getParams(String accountType, Context context) {
            // The constant is on the left, so a null accountType gives false, not an exception.
            boolean vk = Authenticator.ValidAccountTypes.VK.getValue().equals(accountType);
            // E.g. "com.vk.account" gives the vk_client_id string resource.
            return new OAuthParams(vk ? context.getString(R.string.vk_client_id) : "");
        }
    }

    public static final class OAuthParams {
        private final String clientId;

        OAuthParams(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }
    }
}
