/*
 * Wraps the system AccountManager of the application context, and reads and writes pass straight
 * through. setUserData() also tells the listeners registered for that key in the static LISTENERS
 * map. addAccount() and updateCredentials() for the app's own type run MailAccountAuthenticator in
 * process through LocalAuthenticatorRequest when the system lists no authenticator for that type.
 * In that case they return the same kind of future as the system call.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * {@link AccountManager2} over the system's {@link AccountManager}. The user-data listeners
 * belong to the application, so every instance made for it tells the same listeners.
 */
public class SystemAccountManager implements AccountManager2 {

    /**
     * Maps each application context to its user-data keys and their listeners. Weak keys let an
     * unreachable context drop its entry. Every access locks the map, because WeakHashMap is not
     * synchronized.
     */
    private static final Map<Context, Map<String, List<AccountManagerListener>>> LISTENERS = new WeakHashMap<>();

    private final Context mAppContext;
    private final AccountManager mManager;

    public SystemAccountManager(Context context) {
        // Listeners are keyed by the application context, so instances built from different
        // activities share them. A null application context falls back to the given one.
        Context app = context.getApplicationContext();
        mAppContext = app != null ? app : context;
        mManager = AccountManager.get(mAppContext);
    }

    @Override
    public Account[] getAccounts() {
        return mManager.getAccounts();
    }

    @Override
    public Account[] getAccountsByType(String type) {
        return mManager.getAccountsByType(type);
    }

    @Override
    public String getUserData(Account account, String key) {
        return mManager.getUserData(account, key);
    }

    @Override
    public void setUserData(Account account, String key, String value) {
        mManager.setUserData(account, key, value);
        // Listeners are told after the write, on the caller's thread. They get a copy of the list
        // taken under the lock, so registering during a callback cannot break the loop. A write
        // made directly on the system manager notifies nobody.
        for (AccountManagerListener listener : listenersOf(key)) {
            listener.notifyChanged(account, key, value);
        }
    }

    @Override
    public String getPassword(Account account) {
        return mManager.getPassword(account);
    }

    @Override
    public void setPassword(Account account, String password) {
        mManager.setPassword(account, password);
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        mManager.setAuthToken(account, authTokenType, authToken);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        return mManager.peekAuthToken(account, authTokenType);
    }

    @Override
    @SuppressWarnings("deprecation")
    public AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        // Uses the older overload without an activity; the future and the callback come from the
        // system.
        return mManager.removeAccount(account, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(final String accountType, final String authTokenType, final String[] requiredFeatures,
            final Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Each request gets a new authenticator. Its intent answer is started on the given
        // activity, or returned in the result when the activity is null. Other types, or a type
        // the system knows, go to the system below.
        if (isOwnTypeUnknownToSystem(accountType)) {
            final MailAccountAuthenticator authenticator = new MailAccountAuthenticator(mAppContext);
            return new LocalAuthenticatorRequest(callback, handler).start(activity, new LocalAuthenticatorRequest.Call() {
                @Override
                public Bundle run(AccountAuthenticatorResponse response) {
                    return authenticator.addAccount(response, accountType, authTokenType, requiredFeatures, addAccountOptions);
                }
            });
        }
        return mManager.addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(final Account account, final String authTokenType, final Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Decides by the account's own type, so a null account fails here.
        if (isOwnTypeUnknownToSystem(account.type)) {
            final MailAccountAuthenticator authenticator = new MailAccountAuthenticator(mAppContext);
            return new LocalAuthenticatorRequest(callback, handler).start(activity, new LocalAuthenticatorRequest.Call() {
                @Override
                public Bundle run(AccountAuthenticatorResponse response) {
                    return authenticator.updateCredentials(response, account, authTokenType, options);
                }
            });
        }
        return mManager.updateCredentials(account, authTokenType, options, activity, callback, handler);
    }

    /**
     * Whether the type is the app's own ({@link MailAccountAuthenticator}) but the system has no
     * authenticator registered for it, so the app runs its authenticator itself. On a device the
     * system registers the manifest's authenticator service; Robolectric's account manager does not.
     */
    private boolean isOwnTypeUnknownToSystem(String accountType) {
        // Any other type returns false without asking the system. For the app's type with no
        // matching description the result is true and the request runs locally.
        if (!MailAccountAuthenticator.ACCOUNT_TYPE.equals(accountType)) {
            return false;
        }
        // Asked again on every add or update, so an authenticator the system registers later is
        // picked up.
        for (AuthenticatorDescription description : mManager.getAuthenticatorTypes()) {
            if (accountType.equals(description.type)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addUserDataListener(String key, AccountManagerListener listener) {
        synchronized (LISTENERS) {
            Map<String, List<AccountManagerListener>> byKey = LISTENERS.get(mAppContext);
            if (byKey == null) {
                byKey = new HashMap<>();
                LISTENERS.put(mAppContext, byKey);
            }
            List<AccountManagerListener> listeners = byKey.get(key);
            if (listeners == null) {
                listeners = new ArrayList<>();
                byKey.put(key, listeners);
            }
            // Adding the same listener twice makes it be told twice per write.
            listeners.add(listener);
        }
    }

    private List<AccountManagerListener> listenersOf(String key) {
        synchronized (LISTENERS) {
            Map<String, List<AccountManagerListener>> byKey = LISTENERS.get(mAppContext);
            List<AccountManagerListener> listeners = byKey == null ? null : byKey.get(key);
            // Returns a copy, empty when nothing is registered, so the caller iterates outside the
            // lock.
            return listeners == null ? new ArrayList<AccountManagerListener>() : new ArrayList<>(listeners);
        }
    }
}
