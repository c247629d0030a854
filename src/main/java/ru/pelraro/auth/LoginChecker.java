/*
 * Scans the accounts of one type for a name equal to the login, ignoring case.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;

/** Tells whether a login already has its account on the device. */
public class LoginChecker {

    /** True when an account of {@code accountType} has the login as its name (ignoring case). */
    public boolean isAlreadyLoggedIn(Context context, String login, String accountType) {
        // A null login is never logged in.
        if (login == null) {
            return false;
        }
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType(accountType)) {
            // Case is ignored: "Ann" matches an account named "ann".
            if (account.name.equalsIgnoreCase(login)) {
                return true;
            }
        }
        return false;
    }
}
