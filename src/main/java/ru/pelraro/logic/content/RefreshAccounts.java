/*
 * Runs as a command over a snapshot of the loaded profiles. onExecute gathers their logins into a
 * set, asks the account store for every account of the profiles' type, and collects the accounts
 * that are neither being deleted nor loaded. The outcome becomes the command's status, OK or
 * ERROR, both carrying the missing logins, and is also kept in the ready flag that isReady reports
 * to the data manager.
 */
package ru.pelraro.logic.content;

import android.accounts.Account;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * The last step of the data manager's start: compares the accounts of the account store with
 * the profiles the data manager has loaded. It is ready when every stored account that is not
 * being deleted has its profile; otherwise its result lists the logins that have none, and the
 * splash screen tells the user that the accounts could not be loaded.
 */
public class RefreshAccounts extends Command<List<MailboxProfile>, CommandStatus<List<String>>>
        implements CommonDataManager.Readiness {

    private final Context context;
    /**
     * Volatile so that a value set by onExecute is seen by isReady on any thread; false until the
     * command has run.
     */
    private volatile boolean ready;

    public RefreshAccounts(Context context, List<MailboxProfile> profiles) {
        // The list is copied, so later changes to the caller's list do not change what is
        // compared.
        super(new ArrayList<>(profiles));
        this.context = context;
    }

    @Override
    protected CommandStatus<List<String>> onExecute(CommandRunContext runContext) {
        Set<String> loaded = new HashSet<>();
        for (MailboxProfile profile : getParams()) {
            loaded.add(profile.getLogin());
        }
        AccountManager2 accountManager = Authenticator.getAccountManager(context);
        List<String> missing = new ArrayList<>();
        for (Account account : accountManager.getAccountsByType(MailboxProfile.ACCOUNT_TYPE)) {
            // An account that is being deleted counts as fine even without a profile.
            if (!Authenticator.isAccountDeleting(accountManager, account) && !loaded.contains(account.name)) {
                missing.add(account.name);
            }
        }
        ready = missing.isEmpty();
        return ready ? new CommandStatus.OK<List<String>>(missing) : new CommandStatus.ERROR<List<String>>(missing);
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
