/*
 * Reads the VK client id from the app's OAuth configuration.
 */
package ru.pelraro.auth;

import android.content.Context;

/** The app's client id at VK, as its OAuth parameters for the VK account type give it. */
public final class VkClientIdProvider {

    private VkClientIdProvider() {
    }

    public static String getClientId(Context context) {
        // Nothing is cached: each call walks the configuration again.
        return AuthDependencies.getInstance().getOAuthConfig().getParamsProvider()
                .getParams(Authenticator.ValidAccountTypes.VK.getValue(), context).getClientId();
    }
}
