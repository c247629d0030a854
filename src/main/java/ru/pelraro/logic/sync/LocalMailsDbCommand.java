/*
 * Reads one page of an account's stored mails in one folder directly from the database. The rows
 * are sorted by date, newest first, and cut by the parameters' offset and limit. They are returned
 * as a list result.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.cmd.LoadMailsParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Reads a page of a folder's stored mails, newest first, without asking the server.
 */
public class LocalMailsDbCommand extends DatabaseCommandBase<LoadMailsParams<?>, MailMessage, String> {

    public LocalMailsDbCommand(Context context, LoadMailsParams<?> params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        LoadMailsParams<?> params = getParams();
        // Example: offset 60 and limit 60 return the 61st to 120th newest mails of that account
        // and folder. An offset past the end gives an empty list.
        return DbCommandHelper.ofList(dao.queryBuilder()
                .orderBy(MailMessage.COL_DATE, false)
                .offset((long) params.getOffset())
                .limit((long) params.getLimit())
                .where().eq(MailMessage.COL_ACCOUNT, arg(params.getLogin()))
                .and().eq(MailMessage.COL_FOLDER, arg(params.getFolderId()))
                .query());
    }
}
