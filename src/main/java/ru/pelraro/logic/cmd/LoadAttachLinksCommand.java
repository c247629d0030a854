/*
 * Runs as a two-step group. The request passed to the constructor runs first, and onExecuteCommand
 * appends a StoreAttachLinksDbCommand only when that request returns OK. The store step replaces
 * the content's stored links inside one database transaction, so if it fails the old links remain.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.json.JSONException;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.server.AttachLinkLoadCommand;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Loads the links to a message's large files from the server and stores them with the message's
 * content, in place of the stored ones. The result is the store's database result (its list is
 * the links); a failed request ends the group with the request's status.
 */
public class LoadAttachLinksCommand extends MailServerCommandGroup {

    private final Context context;
    private final MailMessageContent content;

    public LoadAttachLinksCommand(Context context, MailboxContentOps ops, MailMessageContent content, AttachLinkLoadCommand request) {
        // StoreAttachLinksDbCommand.class is named as the group's result command. The login comes
        // from the content ops' profile.
        super(context, StoreAttachLinksDbCommand.class, ops.getProfile().getLogin(), null);
        this.context = context;
        this.content = content;
        addCommand(request);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Only an OK request adds the store step. Any other status leaves the group with no
        // further command.
        if (command instanceof AttachLinkLoadCommand && result instanceof CommandStatus.OK) {
            addCommand(new StoreAttachLinksDbCommand(context, content, (List<AttachLink>) ((CommandStatus.OK<?>) result).getData()));
        }
        return result;
    }

    /**
     * Replaces the stored links of a message content with the given ones.
     */
    public static class StoreAttachLinksDbCommand extends DatabaseCommandBase<List<AttachLink>, AttachLink, Long> {

        private final MailMessageContent content;

        public StoreAttachLinksDbCommand(Context context, MailMessageContent content, List<AttachLink> links) {
            super(context, AttachLink.class, links);
            this.content = content;
        }

        @Override
        protected SendersResult<AttachLink, Long> request(final Dao<AttachLink, Long> dao) throws SQLException {
            try {
                return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                    // A content without a generated id has not been stored yet, so there are no
                    // old links to delete.
                    if (content.getGeneratedId() != null) {
                        DeleteBuilder<AttachLink, Long> delete = dao.deleteBuilder();
                        delete.where().eq(Attach.COL_CONTENT, DbCommandHelper.arg(content.getGeneratedId()));
                        delete.delete();
                    }
                    for (AttachLink link : getParams()) {
                        // Each link is bound to the content before it is inserted, so the new rows
                        // point at that content.
                        link.setMessageContent(content);
                        dao.create(link);
                    }
                    return DbCommandHelper.<AttachLink, Long>ofList(getParams());
                });
            } catch (Exception e) {
                // callInTransaction declares a plain Exception. An SQLException passes through
                // unchanged and anything else is wrapped, so callers only ever see SQLException.
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
        }
    }
}
