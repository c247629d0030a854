/*
 * Checks whether a login already exists among the device's accounts of a given type. It scans the
 * accounts from Authenticator's account manager and skips accounts marked as being deleted.
 */
package ru.pelraro.ui.auth;

import android.accounts.Account;
import android.content.Context;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.LoginChecker;

/**
 * The mail app's check of a login against its accounts: the login is compared without case and
 * surrounding spaces, and an account whose deletion has started no longer counts as signed in.
 */
public class MailRuLoginChecker extends LoginChecker {

    @Override
    public boolean isAlreadyLoggedIn(Context context, String login, String accountType) {
        // A null login is never signed in, and no accounts are read for it.
        if (login == null) {
            return false;
        }
        String name = login.trim();
        AccountManager2 accountManager = Authenticator.getAccountManager(context);
        for (Account account : accountManager.getAccountsByType(accountType)) {
            // The first live match ends the scan; a match that is being deleted lets the scan go
            // on.
            if (account.name.equalsIgnoreCase(name) && !Authenticator.isAccountDeleting(accountManager, account)) {
                return true;
            }
        }
        return false;
    }
}
