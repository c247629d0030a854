/*
 * After an account change, this re-runs the sync scheduling and then asks the system for an
 * immediate sync of every account of AccountsSyncCommand.ACCOUNT_TYPE. It runs on the "SYNC"
 * executor. Its OK status carries how many accounts were asked to sync.
 */
package ru.pelraro.logic.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Run after the accounts changed (one was added, removed or signed in again): the system sync is
 * set up again for the current accounts and each of them is synced at once. The OK status carries
 * the number of accounts.
 */
public class AccountChangedCommand extends Command<Context, CommandStatus<?>> {

    public AccountChangedCommand(Context context) {
        super(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("SYNC");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        // Runs even when there are no accounts; the loop below then does nothing and the status
        // carries 0.
        SyncScheduler.from(getParams()).schedule();
        Account[] accounts = Authenticator.getAccountManager(getParams()).getAccountsByType(AccountsSyncCommand.ACCOUNT_TYPE);
        for (Account account : accounts) {
            Bundle extras = new Bundle();
            // The expedited flag asks the sync framework to start this sync right away rather than
            // batch it. A fresh Bundle is built for each account.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            ContentResolver.requestSync(account, SyncScheduler.AUTHORITY, extras);
        }
        return new CommandStatus.OK<>(accounts.length);
    }
}
