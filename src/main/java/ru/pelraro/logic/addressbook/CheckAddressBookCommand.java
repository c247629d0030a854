/*
 * Reads the system's contacts sync state for the account named by the login param and reports it
 * as two flags.
 */
package ru.pelraro.logic.addressbook;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Checks the address book sync of an account with the system: whether it is on and whether the
 * contacts are synced (no sync running or waiting).
 */
public class CheckAddressBookCommand extends Command<String, CheckAddressBookCommand.Result> {

    public static final class Result {
        private final boolean enabled;
        private final boolean synced;

        public Result(boolean enabled, boolean synced) {
            this.enabled = enabled;
            this.synced = synced;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSynced() {
            return synced;
        }
    }

    public CheckAddressBookCommand(Context context, String login) {
        super(login);
    }

    @Override
    protected Result onExecute(CommandRunContext runContext) {
        // The login is the account name, paired with the app's fixed account type; the check
        // concerns the contacts authority only.
        Account account = new Account(getParams(), "com.my.mail");
        String authority = ContactsContract.AUTHORITY;
        boolean enabled = ContentResolver.getSyncAutomatically(account, authority);
        // synced needs sync to be on and nothing running or queued: sync on with a pending run
        // gives enabled true and synced false, and sync off gives false for both.
        boolean synced = enabled
                && !ContentResolver.isSyncActive(account, authority)
                && !ContentResolver.isSyncPending(account, authority);
        return new Result(enabled, synced);
    }
}
