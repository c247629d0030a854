package ru.pelraro.logic.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Stores a loaded page of a folder's mails. When the page replaces the stored list (a first page),
 * the folder's stored mails that the page does not hold and that are newer than its oldest mail
 * are removed: the server no longer has them there. The count is the mails stored.
 */
public class StoreMailsDbCommand extends DatabaseCommandBase<StoreMailsDbCommand.Params, MailMessage, String> {

    public static class Params {
        final String login;
        final long folderId;
        final List<MailMessage> messages;
        final boolean replace;

        public Params(String login, long folderId, List<MailMessage> messages, boolean replace) {
            this.login = login;
            this.folderId = folderId;
            this.messages = messages;
            this.replace = replace;
        }
    }

    public StoreMailsDbCommand(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(final Dao<MailMessage, String> dao) throws SQLException {
        final Params params = getParams();
        try {
            return TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                if (params.replace) {
                    removeMissing(dao, params);
                }
                int stored = 0;
                for (MailMessage message : params.messages) {
                    stored += dao.createOrUpdate(message).getNumLinesChanged();
                }
                return DbCommandHelper.<MailMessage, String>ofCount(stored);
            });
        } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }
    }

    private void removeMissing(Dao<MailMessage, String> dao, Params params) throws SQLException {
        if (params.messages.isEmpty()) {
            return;
        }
        List<Object> ids = new ArrayList<>();
        long oldest = Long.MAX_VALUE;
        for (MailMessage message : params.messages) {
            ids.add(arg(message.getId()));
            if (message.getDate() != null) {
                oldest = Math.min(oldest, message.getDate().getTime());
            }
        }
        DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
        delete.where().eq(MailMessage.COL_ACCOUNT, arg(params.login))
                .and().eq(MailMessage.COL_FOLDER, arg(params.folderId))
                .and().ge(MailMessage.COL_DATE, arg(new java.util.Date(oldest)))
                .and().not().in(MailMessage.COL_ID, ids);
        delete.delete();
    }
}
