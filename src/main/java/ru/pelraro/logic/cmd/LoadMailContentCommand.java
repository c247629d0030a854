/*
 * Runs a chain of commands in one group, where onExecuteCommand adds each step after the previous
 * one finishes. The chain is a database select, then a server request if nothing is stored, then a
 * store command if that request is OK. The group's result starts as NOT_EXECUTED and is set either
 * by the select when it finds a content or by the store step. MessageContentRequest parses the
 * files into its own list rather than into the content. StoreContentDbCommand then links those
 * files to the stored content within the same transaction.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Gives the content of a message: the stored one when it has all the asked-for bodies, else the
 * one the server sends, which is then stored. The result is OK with the content, or the failed
 * status of the server request.
 */
public class LoadMailContentCommand extends MailServerCommandGroup {

    /**
     * Has the same fields as SelectMailContent.Params, so one object serves the select and also
     * supplies the id and login for the later server request.
     */
    public static class Params extends SelectMailContent.Params {
        public Params(String messageId, String login, SelectMailContent.ContentType... types) {
            super(messageId, login, types);
        }
    }

    private final Context context;
    private final Params params;
    private final RequestInitiator initiator;

    public LoadMailContentCommand(Context context, MailboxContentOps ops, Params params, RequestInitiator initiator) {
        super(context, LoadMailContentCommand.class, params.getLogin(), null);
        this.context = context;
        this.params = params;
        this.initiator = initiator;
        // A placeholder that stays the result until one of the steps below sets another.
        setResult(new CommandStatus.NOT_EXECUTED<>());
        addCommand(new SelectMailContent(context, params));
    }

    public boolean statusOK() {
        // True only when the group's current result counts as OK for NetworkCommand.statusOK.
        return NetworkCommand.statusOK(getResult());
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof SelectMailContent) {
            // Any result that is not a QueryResult, and a QueryResult with no item, count as
            // nothing stored and lead to the server request.
            MailMessageContent stored = result instanceof QueryResult ? ((QueryResult<MailMessageContent, ?>) result).getItem() : null;
            if (stored != null) {
                setResult(new CommandStatus.OK<>(stored));
            } else {
                // The request asks for manual loading only when the initiator is MANUAL; every
                // other initiator sends no manual flag.
                addCommand(new MessageContentRequest(context, new MessageContentRequest.Params(params.getMessageId(),
                        params.getLogin(), initiator == RequestInitiator.MANUAL)));
            }
        } else if (command instanceof MessageContentRequest && result instanceof CommandStatus.OK) {
            // The attaches come from the finished request object itself, because the parsed
            // content does not carry them.
            addCommand(new StoreContentDbCommand(context, (MailMessageContent) ((CommandStatus.OK<?>) result).getData(),
                    ((MessageContentRequest) command).getAttaches()));
        } else if (command instanceof StoreContentDbCommand) {
            QueryResult<?, ?> stored = (QueryResult<?, ?>) result;
            // A failed store becomes ERROR with the store's error even though the server answered.
            // Otherwise the result is the content read back from the database.
            setResult(stored.isFailed() ? new CommandStatus.ERROR<>(stored.getError()) : new CommandStatus.OK<>(stored.getItem()));
        }
        return result;
    }

    /**
     * A message's content as the server has it.
     */
    public static class MessageContentRequest extends ServerApiCommand<MessageContentRequest.Params, MailMessageContent> {

        public static class Params extends ServerCommandEmailParams {
            @Param(method = HttpMethod.GET, name = "id")
            private final String messageId;
            @Param(method = HttpMethod.GET, name = "manual")
            private final Boolean manual;

            public Params(String messageId, String login, boolean manual) {
                super(login, null);
                this.messageId = messageId;
                // false becomes null rather than Boolean.FALSE, so only true is ever passed on as
                // a value.
                this.manual = manual ? Boolean.TRUE : null;
            }
        }

        /** The message's files as the server listed them, kept with the content when it is stored. */
        private final List<Attach> attaches = new ArrayList<>();

        public MessageContentRequest(Context context, Params params) {
            super(context, params);
        }

        public List<Attach> getAttaches() {
            return attaches;
        }

        @Override
        protected String getPath() {
            return "api/v1/messages/message";
        }

        @Override
        protected MailMessageContent onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            JSONObject json = new JSONObject(response.getBody());
            MailMessageContent content = new MailMessageContent();
            // The id is the only required field: without it a JSONException is thrown. The other
            // text fields fall back to optString's default, and the bodies and the link group fall
            // back to null.
            content.setId(json.getString("id"));
            content.setAccount(getParams().getLogin());
            content.setFolderId(json.optLong("folder_id"));
            content.setSubject(json.optString("subject"));
            content.setFrom(json.optString("from"));
            content.setFromFull(json.optString("from_full"));
            content.setTo(json.optString("to"));
            content.setCC(json.optString("cc"));
            content.setBcc(json.optString("bcc"));
            content.setBodyPlain(json.optString("body_plain", null));
            content.setBodyHtml(json.optString("body_html", null));
            content.setFormattedBodyHtml(json.optString("body_formatted", null));
            content.setAmpBody(json.optString("body_amp", null));
            // The server sends the date in seconds. For example, 1500 becomes 1500000 ms, and a
            // missing date gives 0.
            content.setMillis(json.optLong("date") * 1000L);
            content.setFlagged(json.optBoolean("flagged"));
            content.setUnread(json.optBoolean("unread"));
            content.setAttachCount(json.optInt("attach_count"));
            content.setAttachLinkGroupId(json.optString("attach_link_group", null));
            JSONArray files = json.optJSONArray("attachments");
            // A missing list adds no files. A file without an id keeps a null part id.
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                Attach attach = new Attach();
                attach.setPartId(file.optString("id", null));
                attach.setName(file.optString("name"));
                attach.setContentType(file.optString("content_type", null));
                attach.setSize(file.optLong("size"));
                attaches.add(attach);
            }
            return content;
        }
    }

    /**
     * Stores a message content, with its files, in place of the stored one of the same message and account.
     */
    public static class StoreContentDbCommand extends DatabaseCommandBase<MailMessageContent, MailMessageContent, Integer> {

        private final List<Attach> attaches;

        public StoreContentDbCommand(Context context, MailMessageContent content, List<Attach> attaches) {
            super(context, MailMessageContent.class, content);
            this.attaches = attaches;
        }

        @Override
        protected SendersResult<MailMessageContent, Integer> request(final Dao<MailMessageContent, Integer> dao) throws SQLException {
            final MailMessageContent content = getParams();
            try {
                // All steps run in one transaction, so the old rows are removed and the new ones
                // inserted together, or nothing changes at all.
                return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                    Dao<Attach, Long> attachDao = getDao(Attach.class);
                    // This subquery finds the generated ids of stored rows with this message id
                    // and account. The files are matched on these ids, not on the message id.
                    QueryBuilder<MailMessageContent, Integer> replaced = dao.queryBuilder();
                    replaced.selectColumns(MailMessageContent.COL_GENERATED_ID)
                            .where().eq(MailMessageContent.COL_ID, arg(content.getId()))
                            .and().eq(MailMessageContent.COL_ACCOUNT, arg(content.getAccount()));
                    // The files must be deleted first: once the content rows are gone, the
                    // subquery finds nothing and their files would remain.
                    DeleteBuilder<Attach, Long> files = attachDao.deleteBuilder();
                    files.where().in(Attach.COL_CONTENT, replaced);
                    files.delete();
                    DeleteBuilder<MailMessageContent, Integer> delete = dao.deleteBuilder();
                    delete.where().eq(MailMessageContent.COL_ID, arg(content.getId()))
                            .and().eq(MailMessageContent.COL_ACCOUNT, arg(content.getAccount()));
                    delete.delete();
                    // Creating the row gives the content its new generated id, which the files
                    // bound below refer to.
                    dao.create(content);
                    for (Attach attach : attaches) {
                        attach.setMessageContent(content);
                        attachDao.create(attach);
                    }
                    // Read back, so the content holds its stored files.
                    dao.refresh(content);
                    return DbCommandHelper.<MailMessageContent, Integer>ofItem(content);
                });
            } catch (Exception e) {
                // Other exceptions from the transaction are wrapped, so the method throws only
                // SQLException.
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
        }
    }
}
