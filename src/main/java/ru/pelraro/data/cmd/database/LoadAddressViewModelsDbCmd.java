/*
 * Runs on the database executor and queries through DAOs from DbCommandHelper directly, not
 * through the command base. It first gathers the account's addresses, then looks each one up among
 * the active login's contacts and turns it into a BannerItem. Any SQLException turns the whole
 * result into a failed one.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.ui.fragments.view.BannerItem;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Builds the sender bubbles of an account: its own address first, then its aliases. A sender's
 * name is taken from the active account's contacts; a sender found there is shown in full. The
 * result's items are the BannerItems.
 */
public class LoadAddressViewModelsDbCmd extends Command<LoadAddressViewModelsDbCmd.Params, DbCommandHelper.Result<BannerItem, String>> {

    /**
     * Two logins are kept apart because the addresses come from one account while the names come
     * from another account's contacts.
     */
    public static class Params {
        private final String activeLogin;
        private final String accountName;

        public Params(String activeLogin, String accountName) {
            this.activeLogin = activeLogin;
            this.accountName = accountName;
        }

        /** The account whose contacts name the senders. */
        public String getActiveLogin() { return activeLogin; }
        /** The account whose addresses are loaded. */
        public String getAccountName() { return accountName; }
    }

    private final Context context;

    public LoadAddressViewModelsDbCmd(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected DbCommandHelper.Result<BannerItem, String> onExecute(CommandRunContext runContext) {
        Params params = getParams();
        try {
            // The LinkedHashSet keeps the account's own address first and drops an alias equal to
            // one already in it. For example, account "a@x" with aliases "b@x" and "a@x" gives
            // ["a@x", "b@x"].
            Set<String> addresses = new LinkedHashSet<>();
            addresses.add(params.getAccountName());
            for (Alias alias : DbCommandHelper.<Alias, Long>getDao(context, Alias.class).queryBuilder()
                    .where().eq(Alias.COL_ACCOUNT, arg(params.getAccountName())).query()) {
                addresses.add(alias.alias);
            }
            List<BannerItem> items = new ArrayList<>();
            for (String address : addresses) {
                // One contact query runs per address and matches both the active login and the
                // exact address text; only the first match is used.
                Contact contact = DbCommandHelper.<Contact, Integer>getDao(context, Contact.class).queryBuilder()
                        .where().eq(Contact.COL_ACCOUNT, arg(params.getActiveLogin()))
                        .and().eq(Contact.COL_EMAIL, arg(address))
                        .queryForFirst();
                // A contact with no display name still counts as found, but its bubble shows the
                // bare address.
                String name = contact == null || contact.getDisplayName() == null ? address : contact.getDisplayName();
                items.add(new BannerItem(name, address, params.getAccountName(), contact != null, false, false));
            }
            return DbCommandHelper.ofList(items);
        } catch (SQLException e) {
            return DbCommandHelper.failed(e);
        }
    }
}
