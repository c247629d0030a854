/*
 * Deletes rows from the four attachment tables first and then the message contents, all through
 * ORMLite delete builders. With a login, each attachment delete is limited by a subquery that
 * selects the generated ids of that account's contents. With a null login, every row of each table
 * is deleted.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.MailMessageContent;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Deletes the stored message contents of an account (of every account when the login is null),
 * with their attachment rows. Money attachments stay: their state must still be synced. The count
 * is the contents deleted.
 */
public class ClearMailContentCmd extends DatabaseCommandBase<String, MailMessageContent, Integer> {

    public ClearMailContentCmd(Context context, String login) {
        super(context, MailMessageContent.class, login);
    }

    /**
     * The attachment ids are typed Long, whatever the entity class is.
     */
    private <E> void deleteAttachRows(Class<E> clazz, Dao<MailMessageContent, Integer> contentDao) throws SQLException {
        Dao<E, Long> dao = getDao(clazz);
        DeleteBuilder<E, Long> delete = dao.deleteBuilder();
        if (getParams() != null) {
            QueryBuilder<MailMessageContent, Integer> contents = contentDao.queryBuilder();
            contents.selectColumns(MailMessageContent.COL_GENERATED_ID)
                    .where().eq(MailMessageContent.COL_ACCOUNT, arg(getParams()));
            // All four attachment classes are filtered on Attach.COL_CONTENT, so each of their
            // tables must have a column with that name.
            delete.where().in(Attach.COL_CONTENT, contents);
        }
        delete.delete();
    }

    @Override
    protected SendersResult<MailMessageContent, Integer> request(Dao<MailMessageContent, Integer> dao) throws SQLException {
        // The attachments must go before the contents: the subquery finds them through the
        // contents' ids, which no longer exist once the contents are deleted.
        deleteAttachRows(Attach.class, dao);
        deleteAttachRows(AttachLink.class, dao);
        deleteAttachRows(AttachCloud.class, dao);
        deleteAttachRows(AttachCloudStock.class, dao);
        DeleteBuilder<MailMessageContent, Integer> delete = dao.deleteBuilder();
        if (getParams() != null) {
            delete.where().eq(MailMessageContent.COL_ACCOUNT, arg(getParams()));
        }
        // Only the contents are counted; the attachment rows deleted above are not included.
        return DbCommandHelper.ofCount(delete.delete());
    }
}
