/*
 * request deletes in two stages. First it deletes the rows of each attachment table that point to
 * a selected content, then the selected contents themselves. selectContents builds the same
 * condition every time, so both stages choose the same contents: those of the account's login and,
 * unless clearAll, those whose id matches none of that account's letters.
 */
package ru.pelraro.work.cleanup;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.MailboxContentOps;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Frees the database of the account in the mailbox context: deletes the stored letter contents
 * (with their attachment rows) whose letters are gone, or all of the account's contents when
 * {@code clearAll}. Money attachments stay: their state must still be synced. The count is the
 * contents deleted.
 */
public class CleanupCommand extends DatabaseCommandBase<CleanupCommand.Params, MailMessageContent, Integer> {

    /**
     * A plain holder that selectContents reads through getParams.
     */
    public static final class Params {
        private final String login;
        private final boolean clearAll;

        Params(String login, boolean clearAll) {
            this.login = login;
            this.clearAll = clearAll;
        }
    }

    public CleanupCommand(Context context, MailboxContentOps mailboxContext, boolean clearAll) {
        super(context, MailMessageContent.class, new Params(mailboxContext.getProfile().getLogin(), clearAll));
    }

    /**
     * Adds its conditions to the where clause it is given. That clause serves as a select subquery
     * in deleteAttachRows and as the delete in request, so both match the same rows.
     */
    private void selectContents(Where<MailMessageContent, Integer> where) throws SQLException {
        where.eq(MailMessageContent.COL_ACCOUNT, arg(getParams().login));
        if (!getParams().clearAll) {
            Dao<MailMessage, String> messages = getDao(MailMessage.class);
            QueryBuilder<MailMessage, String> stored = messages.queryBuilder();
            // The subquery selects the ids of the account's stored letters, and a content with one
            // of those ids is kept. With letters 1 and 2 stored, contents 1, 2 and 3 leave only 3
            // to delete.
            stored.selectColumns(MailMessage.COL_ID).where().eq(MailMessage.COL_ACCOUNT, arg(getParams().login));
            where.and().notIn(MailMessageContent.COL_ID, stored);
        }
    }

    /**
     * Deletes every row of the given table whose Attach.COL_CONTENT is among the generated ids of
     * the contents that selectContents picks.
     */
    private <E> void deleteAttachRows(Class<E> clazz, Dao<MailMessageContent, Integer> contentDao) throws SQLException {
        Dao<E, Long> dao = getDao(clazz);
        QueryBuilder<MailMessageContent, Integer> contents = contentDao.queryBuilder();
        contents.selectColumns(MailMessageContent.COL_GENERATED_ID);
        selectContents(contents.where());
        DeleteBuilder<E, Long> delete = dao.deleteBuilder();
        delete.where().in(Attach.COL_CONTENT, contents);
        delete.delete();
    }

    @Override
    protected SendersResult<MailMessageContent, Integer> request(Dao<MailMessageContent, Integer> dao) throws SQLException {
        // Attachment rows go first, because deleteAttachRows finds them through contents that must
        // still exist. Deleting the contents first would leave their attachments unmatched.
        deleteAttachRows(Attach.class, dao);
        deleteAttachRows(AttachLink.class, dao);
        deleteAttachRows(AttachCloud.class, dao);
        deleteAttachRows(AttachCloudStock.class, dao);
        DeleteBuilder<MailMessageContent, Integer> delete = dao.deleteBuilder();
        selectContents(delete.where());
        // The count covers only content rows, not attachment rows.
        return DbCommandHelper.ofCount(delete.delete());
    }
}
