/*
 * Methods mirror the platform AccountManager's names and futures. User-data changes of one key
 * reach AccountManagerListener objects registered through addUserDataListener. Their notifyChanged
 * is package-private, so only code in this package can trigger them. Each callback then runs on
 * that listener's own handler.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The app's accounts store, shaped after {@link android.accounts.AccountManager}, with listeners
 * for changes of one user-data key ({@link #addUserDataListener}).
 */
public interface AccountManager2 {

    Account[] getAccounts();

    Account[] getAccountsByType(String type);

    String getUserData(Account account, String key);

    /** Stores the value and tells the listeners of {@code key}. */
    void setUserData(Account account, String key, String value);

    String getPassword(Account account);

    void setPassword(Account account, String password);

    void setAuthToken(Account account, String authTokenType, String authToken);

    String peekAuthToken(Account account, String authTokenType);

    AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler);

    AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * Registration is per key; setUserData is documented to tell only the listeners of the key it
     * writes.
     */
    void addUserDataListener(String key, AccountManagerListener listener);
}
