/*
 * Enables system sync for every mail account of AccountsSyncCommand's type. For each account,
 * schedule marks it syncable, turns on automatic sync and adds a periodic sync. Accounts added
 * later need another call to schedule.
 */
package ru.pelraro.logic.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import ru.pelraro.auth.Authenticator;

/**
 * Sets up the system sync of the mail accounts: every mail account is syncable, syncs
 * automatically and has a periodic sync of its mailbox.
 */
public class SyncScheduler {

    static final String AUTHORITY = "com.my.mailbox.content";
    /**
     * Fifteen minutes is 900 seconds; addPeriodicSync takes its period in seconds.
     */
    static final long PERIOD_SECONDS = TimeUnit.MINUTES.toSeconds(15);

    private final Context context;

    private SyncScheduler(Context context) {
        this.context = context;
    }

    public static SyncScheduler from(Context context) {
        return new SyncScheduler(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public void schedule() {
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType(AccountsSyncCommand.ACCOUNT_TYPE)) {
            // The account must be syncable before its automatic and periodic syncs can run.
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            // A periodic sync with the same account, authority and empty extras replaces the
            // earlier one, so calling schedule again does not add a second schedule.
            ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), PERIOD_SECONDS);
        }
    }
}
