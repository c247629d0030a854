/*
 * Runs on the executor the run context names "DATABASE". For each AccountFolderKey in its params,
 * it queries the first MailBoxFolder row that matches both the account and the folder id. Each key
 * yields one AccountListItem, in the same order as the keys. An empty key list gives an empty
 * list, not null.
 */
package ru.pelraro.work.accounts;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.ui.fragments.adapter.AccountListItem;
import ru.pelraro.util.log.Log;

/**
 * Loads the account list's rows: for each account, the unread count of its folder as stored.
 * An account whose folder is not stored shows no unread mail. The result is null when the
 * database fails.
 */
public class LoadAccountItemsCommand extends Command<List<AccountFolderKey>, List<AccountListItem>> {

    private static final Log LOG = Log.getLog(LoadAccountItemsCommand.class);

    private final Context context;

    public LoadAccountItemsCommand(Context context, List<AccountFolderKey> keys) {
        super(keys);
        // Takes the application context when there is one and falls back to the given context only
        // when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected List<AccountListItem> onExecute(CommandRunContext runContext) {
        try {
            Dao<MailBoxFolder, Integer> dao = DbCommandHelper.getDao(context, MailBoxFolder.class);
            List<AccountListItem> items = new ArrayList<>();
            for (AccountFolderKey key : getParams()) {
                // Both columns must match, so a folder id stored under another account is not
                // taken. queryForFirst gives null when no row matches.
                MailBoxFolder folder = dao.queryBuilder().where()
                        .eq(MailBoxFolder.COL_ACCOUNT, DbCommandHelper.arg(key.getLogin()))
                        .and().eq(MailBoxFolder.COL_ID, DbCommandHelper.arg(key.getFolderId()))
                        .queryForFirst();
                int unread = folder != null ? folder.getUnreadMessagesCount() : 0;
                items.add(new AccountListItem(key.getLogin(), key.getFolderId(), unread));
            }
            return items;
        } catch (SQLException e) {
            LOG.e("Unable to load account items", e);
            // A failure on any key discards the rows already built, so the result is null rather
            // than a partial list.
            return null;
        }
    }
}
