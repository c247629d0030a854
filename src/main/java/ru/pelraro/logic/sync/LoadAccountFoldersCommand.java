/*
 * Fetches and stores one account's folder list as a two-step group. The constructor queues a
 * FoldersRequest. When the request returns OK, onExecuteCommand queues a ReplaceFoldersDbCommand
 * with the parsed folders. That command deletes the account's stored folders and inserts the new
 * ones in one transaction. A non-OK request queues nothing, so the stored folders stay as they
 * were.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Loads the account's folder list from the server and stores it in place of the stored one. The
 * group's result is the server request's status (OK with the folders).
 */
public class LoadAccountFoldersCommand extends MailServerCommandGroup {

    private final Context context;
    private final String login;

    public LoadAccountFoldersCommand(Context context, String login) {
        super(context, FoldersRequest.class, login, null);
        this.context = context;
        this.login = login;
        addCommand(new FoldersRequest(context, new ServerCommandEmailParams(login, null)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // The store step is queued only after a successful request, so the database write always
        // receives a fully parsed list.
        if (command instanceof FoldersRequest && result instanceof CommandStatus.OK) {
            // The cast relies on FoldersRequest returning its List<MailBoxFolder> as the OK data.
            addCommand(new ReplaceFoldersDbCommand(context, login,
                    (List<MailBoxFolder>) ((CommandStatus.OK<?>) result).getData()));
        }
        return result;
    }

    /**
     * The account's folders as the server has them.
     */
    public static class FoldersRequest extends ServerApiCommand<ServerCommandEmailParams, List<MailBoxFolder>> {

        public FoldersRequest(Context context, ServerCommandEmailParams params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/folders";
        }

        @Override
        protected List<MailBoxFolder> onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            // Throws JSONException when the body has no "folders" array, or when a folder lacks
            // "name" or "id". The whole list then fails; the folder is not just skipped.
            JSONArray folders = new JSONObject(response.getBody()).getJSONArray("folders");
            List<MailBoxFolder> result = new ArrayList<>(folders.length());
            for (int i = 0; i < folders.length(); i++) {
                JSONObject json = folders.getJSONObject(i);
                MailBoxFolder folder = new MailBoxFolder(json.getString("name"), json.getLong("id"));
                folder.setAccountName(getParams().getLogin());
                // Missing counts default to 0, and missing flags default to false.
                folder.setMessagesCount(json.optInt("messages_total"));
                folder.setUnreadCount(json.optInt("messages_unread"));
                // The index is the folder's position in the server's array, so the stored folders
                // keep the server's order.
                folder.setIndex(i);
                // A folder without "parent" gets -1 as its parent id.
                folder.setParentId(json.optLong("parent", -1L));
                folder.setArchive(json.optBoolean("is_archive"));
                folder.setAccessRestricted(json.optBoolean("access_restricted"));
                result.add(folder);
            }
            return result;
        }
    }

    /**
     * Replaces the stored folders of an account with the given ones.
     */
    public static class ReplaceFoldersDbCommand extends DatabaseCommandBase<List<MailBoxFolder>, MailBoxFolder, Long> {

        private final String login;

        public ReplaceFoldersDbCommand(Context context, String login, List<MailBoxFolder> folders) {
            super(context, MailBoxFolder.class, folders);
            this.login = login;
        }

        @Override
        protected SendersResult<MailBoxFolder, Long> request(final Dao<MailBoxFolder, Long> dao) throws SQLException {
            try {
                // The delete and all the inserts share one transaction, so if any step fails the
                // previous folders remain.
                return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                    // Deleted as objects, so that the cache of stored folders loses them too.
                    dao.delete(dao.queryBuilder().where().eq(MailBoxFolder.COL_ACCOUNT, arg(login)).query());
                    for (MailBoxFolder folder : getParams()) {
                        dao.create(folder);
                    }
                    // The result is the given folder list, after every folder in it has been
                    // created.
                    return DbCommandHelper.<MailBoxFolder, Long>ofList(getParams());
                });
            } catch (Exception e) {
                // Exceptions from the transaction are rethrown as SQLException to match this
                // method's declared type; an SQLException passes through unchanged.
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
        }
    }
}
