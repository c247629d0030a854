/*
 * Starts and cancels system syncs of the mail accounts through ContentResolver, using the
 * authority that SyncScheduler sets up. Every constructor and factory keeps only a context, so an
 * instance holds no state besides it and can be created freely.
 */
package ru.pelraro.logic.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * Starts and stops the system sync of the mail accounts' mailboxes.
 */
public class SyncManager {

    private final Context context;

    private SyncManager(Context context) {
        this.context = context;
    }

    /**
     * The data manager's sync manager. The syncs run in the system's sync adapter, not on the
     * arbiter, so only the context is kept.
     */
    public SyncManager(Context context, ArbitrationActor arbiter) {
        // The arbiter argument is not stored; only the context is passed on to the private
        // constructor.
        this(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public static SyncManager from(Context context) {
        // The application context is preferred here as well, so the manager does not keep an
        // activity alive.
        return new SyncManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    /**
     * Cancels the running and pending syncs of every mail account.
     */
    public void cancelAll() {
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType(AccountsSyncCommand.ACCOUNT_TYPE)) {
            // Both running and pending syncs of each mail account are cancelled for the
            // SyncScheduler authority.
            ContentResolver.cancelSync(account, SyncScheduler.AUTHORITY);
        }
    }

    /**
     * Asks for an immediate sync of the profile's account.
     */
    public void startSync(MailboxProfile profile) {
        Bundle extras = new Bundle();
        // The manual and expedited flags ask the system to start the sync now, ahead of its usual
        // scheduling.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(profile.getAccount(), SyncScheduler.AUTHORITY, extras);
    }
}
