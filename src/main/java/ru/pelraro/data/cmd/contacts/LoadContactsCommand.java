/*
 * Builds one ORMLite select over the Contact table from the Params, runs it on the "DATABASE"
 * executor and returns the rows as the command's result. The sort order, the row limit and the
 * server-id filter are each chosen on their own, so any mix of the three flags gives a single
 * query. Unlike the DatabaseCommandBase commands, an SQLException here is rethrown instead of
 * being turned into a failed result value.
 */
package ru.pelraro.data.cmd.contacts;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Reads the stored address book. Without cached only the contacts that came from the server's
 * address book (those with a server id) are read; with cached the contacts kept from mail are
 * read too. The result is the list of contacts; a database error fails the command.
 */
public class LoadContactsCommand extends Command<LoadContactsCommand.Params, List<Contact>> {

    /**
     * Immutable query options, fixed when the command is built.
     */
    public static class Params {
        private final int limit;
        private final boolean recentFirst;
        private final boolean cached;

        public Params(int limit, boolean recentFirst, boolean cached) {
            this.limit = limit;
            this.recentFirst = recentFirst;
            this.cached = cached;
        }

        /** How many contacts to read at most; 0 reads all. */
        public int getLimit() { return limit; }
        /** Whether the contacts mail was last exchanged with come first (else by name). */
        public boolean isRecentFirst() { return recentFirst; }
        /**
         * When false, the query adds IS NOT NULL on the server id column, so contacts with no
         * server id are left out.
         */
        public boolean isCached() { return cached; }
    }

    /**
     * Used on every run to look up the Contact DAO.
     */
    private final Context context;

    public LoadContactsCommand(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected List<Contact> onExecute(CommandRunContext runContext) {
        Params params = getParams();
        try {
            // A new builder is made on every run, so clauses never carry over from an earlier run.
            QueryBuilder<Contact, Integer> query = DbCommandHelper.<Contact, Integer>getDao(context, Contact.class).queryBuilder();
            if (params.isRecentFirst()) {
                // Passing false makes ORMLite sort descending, so the largest last-used value
                // comes first.
                query.orderBy(Contact.COL_LAST_USED, false);
            } else {
                query.orderBy("display_name", true);
            }
            // Any value of 0 or below skips the LIMIT clause, so a negative limit also reads every
            // row; a limit of 20 adds LIMIT 20.
            if (params.getLimit() > 0) {
                query.limit((long) params.getLimit());
            }
            if (!params.isCached()) {
                Where<Contact, Integer> where = query.where();
                where.isNotNull(Contact.COL_SERVER_ID);
            }
            return query.query();
        } catch (SQLException e) {
            // The caller gets an unchecked exception with the SQLException as its cause, not a
            // result value.
            throw new IllegalStateException("Unable to read contacts", e);
        }
    }
}
