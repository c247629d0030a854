/*
 * Collects the names of every device account of the app's account type, reading them through
 * Authenticator's account manager for the process's current Application. The result is a new
 * mutable list, and it is empty when there is no Application yet.
 */
package ru.pelraro.auth.accounts;

import android.accounts.Account;
import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.auth.Authenticator;

/** The logins of the app's accounts on the device (a reply goes from the one that the mail was sent to). */
public final class AccountLogins {

    private AccountLogins() {
    }

    public static List<String> getAll() {
        List<String> logins = new ArrayList<>();
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            for (Account account : Authenticator.getAccountManager(application).getAccountsByType("com.my.mail")) {
                logins.add(account.name);
            }
        }
        return logins;
    }
}
