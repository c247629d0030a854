/*
 * Answers account requests for the app's type, whether they come from the system or from
 * LocalAuthenticatorRequest. Every request that needs the user becomes a bundle holding the login
 * activity's intent, built by loginIntent(): adding, updating, confirming, or a token request with
 * no stored token. Only getAuthToken with a stored token and hasFeatures answer directly.
 */
package ru.pelraro.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The app's account authenticator for its mail accounts ({@link #ACCOUNT_TYPE}). Adding an account
 * or renewing its credentials is done by the login screen: the answer is the intent of the login
 * activity (LoginActivity.createLoginIntent) carrying the request's options and the response,
 * which the login activity answers when it finishes.
 */
public class MailAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * SystemAccountManager compares against this value to decide whether to run this authenticator
     * itself.
     */
    public static final String ACCOUNT_TYPE = "com.my.mail";

    private final Context context;

    public MailAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /** The login activity's intent for a request with these options. */
    private Intent loginIntent(AccountAuthenticatorResponse response, Bundle options) {
        // Null options give a null service type and no copied extras.
        String serviceType = options == null ? null : options.getString("EMAIL_SERVICE_TYPE");
        Intent intent = LoginActivity.createLoginIntent(serviceType, context.getPackageName());
        if (options != null) {
            intent.putExtras(options);
        }
        // Put after the options, so an options entry under the same key cannot replace the
        // response that the login activity answers.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    private static Bundle intentResult(Intent intent) {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return intentResult(loginIntent(response, options));
    }

    /** Signs the account in again: the login screen opens with its login filled in. */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        Intent intent = loginIntent(response, options);
        // Set after the options were copied, so these two extras win over option entries of the
        // same name. The login key is the one LoginSuggestFragment also writes.
        intent.putExtra("add_account_login", account.name);
        intent.putExtra("is_login_existing_account", true);
        return intentResult(intent);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Confirming is handled as signing in again, without a token type.
        return updateCredentials(response, account, null, options);
    }

    /** The stored token of the type; without one the account has to sign in again. */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        String token = AccountManager.get(context).peekAuthToken(account, authTokenType);
        // Null and empty both count as missing: a stored token of "" sends the user to the login
        // screen instead of being returned.
        if (TextUtils.isEmpty(token)) {
            return updateCredentials(response, account, authTokenType, options);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The label is the token type itself.
        return authTokenType;
    }

    /** The accounts have no optional features: only an empty feature list is met. */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing properties is not supported; callers get this exception.
        throw new UnsupportedOperationException();
    }
}
