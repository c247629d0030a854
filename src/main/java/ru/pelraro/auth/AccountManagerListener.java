/*
 * notifyChanged, package-private so only this package calls it, posts onUserDataChanged to the
 * handler given at construction. The callback therefore runs later on that handler's thread, never
 * inside the caller.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.os.Handler;

/**
 * Hears changes of an account's user data; is called on the handler given here.
 */
public abstract class AccountManagerListener {

    private final Handler mHandler;

    public AccountManagerListener(Handler handler) {
        mHandler = handler;
    }

    public abstract void onUserDataChanged(Account account, String key, String value);

    void notifyChanged(final Account account, final String key, final String value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUserDataChanged(account, key, value);
            }
        });
    }
}
