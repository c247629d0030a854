/*
 * Asks the system sync framework, when the app starts, to sync every mail account that has
 * automatic sync on for the mailbox authority. Accounts with automatic sync off are skipped. The
 * OK status carries how many syncs were requested.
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
 * Run when the app starts: asks the system to sync the mailbox of every mail account that has
 * automatic sync on, so that the lists are fresh. The result's data is the number of accounts
 * asked for.
 */
public class SyncCommand extends Command<Context, CommandStatus<?>> {

    static final String ACCOUNT_TYPE = "com.my.mail";
    static final String AUTHORITY = "com.my.mailbox.content";

    public SyncCommand(Context context) {
        // The application context, when there is one, becomes the command's parameter, so that no
        // short-lived context is kept.
        super(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("SYNC");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        int requested = 0;
        for (Account account : Authenticator.getAccountManager(getParams()).getAccountsByType(ACCOUNT_TYPE)) {
            // Accounts whose automatic sync is off are left alone, so the user's setting for each
            // account is kept.
            if (ContentResolver.getSyncAutomatically(account, AUTHORITY)) {
                // The sync is only requested here; the system runs it later, so the result reports
                // requests, not completed syncs.
                ContentResolver.requestSync(account, AUTHORITY, new Bundle());
                requested++;
            }
        }
        // For example, with three mail accounts of which two sync automatically, the status
        // carries 2.
        return new CommandStatus.OK<>(requested);
    }
}
