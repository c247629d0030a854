/*
 * Upserts a folder, finding the stored row by account and folder id rather than by row id.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Writes a folder's fields to its stored row (found by account and folder id); a folder not stored
 * yet is added. The count is the rows written.
 */
public class UpdateFolderCommand extends DatabaseCommandBase<MailBoxFolder, MailBoxFolder, Long> {

    public UpdateFolderCommand(Context context, MailBoxFolder folder) {
        super(context, MailBoxFolder.class, folder);
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(Dao<MailBoxFolder, Long> dao) throws SQLException {
        MailBoxFolder folder = getParams();
        MailBoxFolder stored = dao.queryBuilder().where()
                .eq(MailBoxFolder.COL_ACCOUNT, arg(folder.getAccountName()))
                .and().eq(MailBoxFolder.COL_ID, arg(folder.getId()))
                .queryForFirst();
        // For example, a folder whose id is stored only under another account is not found and is
        // inserted as a new row.
        if (stored == null) {
            return DbCommandHelper.ofCount(dao.create(folder));
        }
        // The update goes through a new folder built from the given one and carrying the stored
        // row id, so the existing row is overwritten in place; the setRowId call changes only the
        // new object, not the caller's folder.
        MailBoxFolder updated = new MailBoxFolder(folder);
        updated.setRowId(stored.getRowId());
        return DbCommandHelper.ofCount(dao.update(updated));
    }
}
