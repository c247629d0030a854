/*
 * The constructor queues FiltersRequest, and when it returns OK, onExecuteCommand queues
 * ReplaceFiltersDbCommand with the parsed list. The request turns the reply into Filter entities
 * already tagged with the login. The database command swaps the account's rows for them inside one
 * transaction, so the stored filters end up either all old or all new. A failed request leaves the
 * stored filters untouched.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Loads the account's mail filters from the server and makes the stored filters of the account
 * the same. The group's result is the server request's status.
 */
public class SyncFiltersCommand extends MailServerCommandGroup {

    private final Context context;
    private final String login;

    public SyncFiltersCommand(Context context, MailboxContentOps ops) {
        super(context, FiltersRequest.class, ops.getProfile().getLogin(), null);
        this.context = context;
        this.login = ops.getProfile().getLogin();
        addCommand(new FiltersRequest(context, new ServerCommandEmailParams(login, null)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof FiltersRequest && result instanceof CommandStatus.OK) {
            // The unchecked cast relies on FiltersRequest returning a List<Filter> as its OK data.
            // An empty list still queues the replace, which then clears every stored filter of the
            // account.
            addCommand(new ReplaceFiltersDbCommand(context, login, (List<Filter>) ((CommandStatus.OK<?>) result).getData()));
        }
        return result;
    }

    /**
     * The account's filters as the server has them.
     */
    public static class FiltersRequest extends ServerApiCommand<ServerCommandEmailParams, List<Filter>> {

        public FiltersRequest(Context context, ServerCommandEmailParams params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/filters";
        }

        @Override
        protected List<Filter> onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            // The body must be an object with a filters array; a missing key or a malformed body
            // throws JSONException.
            JSONArray filters = new JSONObject(response.getBody()).getJSONArray("filters");
            List<Filter> result = new ArrayList<>(filters.length());
            for (int i = 0; i < filters.length(); i++) {
                JSONObject json = filters.getJSONObject(i);
                Filter filter = new Filter();
                filter.setId(json.getString("id"));
                // The account comes from the request's own login, not from the reply.
                filter.setAccount(getParams().getLogin());
                JSONArray senders = json.optJSONArray("senders");
                List<String> list = new ArrayList<>();
                // The null check sits in the loop condition, so a missing senders array gives an
                // empty list rather than null.
                for (int j = 0; senders != null && j < senders.length(); j++) {
                    list.add(senders.getString(j));
                }
                filter.setSenders(list);
                // optLong gives 0 when folder_id is absent and mark_read defaults to false. Only
                // enabled defaults to true, so a filter without that key stays active.
                filter.setFolderId(json.optLong("folder_id"));
                filter.setMarkRead(json.optBoolean("mark_read"));
                filter.setEnabled(json.optBoolean("enabled", true));
                result.add(filter);
            }
            return result;
        }
    }

    /**
     * Replaces the stored filters of an account with the given ones.
     */
    public static class ReplaceFiltersDbCommand extends DatabaseCommandBase<List<Filter>, Filter, Integer> {

        private final String login;

        public ReplaceFiltersDbCommand(Context context, String login, List<Filter> filters) {
            super(context, Filter.class, filters);
            this.login = login;
        }

        @Override
        protected SendersResult<Filter, Integer> request(final Dao<Filter, Integer> dao) throws SQLException {
            try {
                // The delete and the inserts share one transaction, so if any create fails the
                // delete is rolled back too and the old filters remain.
                return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                    DeleteBuilder<Filter, Integer> delete = dao.deleteBuilder();
                    delete.where().eq(Filter.COL_ACCOUNT, arg(login));
                    delete.delete();
                    // Each filter is inserted as given, after the account's rows are gone.
                    for (Filter filter : getParams()) {
                        dao.create(filter);
                    }
                    // The result lists the filters passed in, as the ones now stored.
                    return DbCommandHelper.<Filter, Integer>ofList(getParams());
                });
            } catch (Exception e) {
                // callInTransaction declares Exception. An SQLException passes through as it is,
                // and anything else is wrapped so request keeps its SQLException contract.
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
        }
    }
}
