/*
 * Lists the logins of all accounts of the app's account type, using each Account's name as the
 * login.
 */
package ru.pelraro.data.cmd.accounts;

import android.accounts.Account;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/** Reads the logins of the app's accounts from the account store. */
public class LoadLoginsCommand extends Command<Void, Set<String>> {

    private final Context context;

    public LoadLoginsCommand(Context context) {
        // There are no params; the command reads everything it needs from the account store.
        super(null);
        this.context = context;
    }

    @Override
    protected Set<String> onExecute(CommandRunContext runContext) {
        // The LinkedHashSet keeps the account store's order and drops repeated names.
        Set<String> logins = new LinkedHashSet<>();
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType(MailboxProfile.ACCOUNT_TYPE)) {
            logins.add(account.name);
        }
        return logins;
    }
}
