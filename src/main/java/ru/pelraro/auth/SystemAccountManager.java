package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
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

    private static final Map<Context, Map<String, List<AccountManagerListener>>> LISTENERS = new WeakHashMap<>();

    private final Context mAppContext;
    private final AccountManager mManager;

    public SystemAccountManager(Context context) {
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
        return mManager.removeAccount(account, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return mManager.addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return mManager.updateCredentials(account, authTokenType, options, activity, callback, handler);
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
            listeners.add(listener);
        }
    }

    private List<AccountManagerListener> listenersOf(String key) {
        synchronized (LISTENERS) {
            Map<String, List<AccountManagerListener>> byKey = LISTENERS.get(mAppContext);
            List<AccountManagerListener> listeners = byKey == null ? null : byKey.get(key);
            return listeners == null ? new ArrayList<AccountManagerListener>() : new ArrayList<>(listeners);
        }
    }
}
