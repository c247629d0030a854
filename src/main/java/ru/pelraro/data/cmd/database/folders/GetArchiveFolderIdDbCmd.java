/*
 * Looks up one folder row for an account, matching the login given as the command's params and the
 * archive flag set, and wraps it as the single item of the result.
 */
package ru.pelraro.data.cmd.database.folders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Finds the account's archive folder; the result is empty when the account has none locally. */
public class GetArchiveFolderIdDbCmd extends DatabaseCommandBase<String, MailBoxFolder, Long> {

    public GetArchiveFolderIdDbCmd(Context context, String login) {
        super(context, MailBoxFolder.class, login);
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(Dao<MailBoxFolder, Long> dao) throws SQLException {
        // queryForFirst takes the first matching row, so if more than one folder is flagged the
        // others are ignored; when none matches it gives null.
        MailBoxFolder folder = dao.queryBuilder().where()
                .eq(MailBoxFolder.COL_ACCOUNT, arg(getParams()))
                .and().eq(MailBoxFolder.COL_IS_ARCHIVE, arg(true))
                .queryForFirst();
        return DbCommandHelper.ofItem(folder);
    }
}
