/*
 * Sets the synced flag of a list of folders in one SQL UPDATE that is limited to one account, so
 * ids of another account's folders are never changed. Params carries the login, the folder ids and
 * the new flag value. request builds the update from them and returns its row count.
 */
package ru.pelraro.data.cmd.database.folders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Marks folders of an account as synced with the server or not; the count is the folders changed. */
public class UpdateFolderSyncStatusDbCmd extends DatabaseCommandBase<UpdateFolderSyncStatusDbCmd.Params, MailBoxFolder, Long> {

    public static class Params {
        private final String login;
        private final List<Long> folderIds;
        private final boolean synced;

        public Params(String login, List<Long> folderIds, boolean synced) {
            this.login = login;
            this.folderIds = folderIds;
            this.synced = synced;
        }

        public String getLogin() { return login; }
        public List<Long> getFolderIds() { return folderIds; }
        public boolean isSynced() { return synced; }
    }

    public UpdateFolderSyncStatusDbCmd(Context context, Params params) {
        super(context, MailBoxFolder.class, params);
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(Dao<MailBoxFolder, Long> dao) throws SQLException {
        Params params = getParams();
        // With no ids there is nothing to update, so a count of 0 comes back before any statement
        // is built.
        if (params.getFolderIds().isEmpty()) {
            return DbCommandHelper.ofCount(0);
        }
        // Each id is wrapped with arg before it goes into the IN clause, the same way every other
        // value of this statement is passed.
        List<Object> ids = new ArrayList<>();
        for (Long id : params.getFolderIds()) {
            ids.add(arg(id));
        }
        UpdateBuilder<MailBoxFolder, Long> update = dao.updateBuilder();
        update.updateColumnValue(MailBoxFolder.COL_SYNCED, arg(params.isSynced()));
        update.where().eq(MailBoxFolder.COL_ACCOUNT, arg(params.getLogin()))
                .and().in(MailBoxFolder.COL_ID, ids.toArray());
        // update() returns the number of rows the statement affected. For ids [3, 5, 9], where 9
        // belongs to another account, the count is 2.
        return DbCommandHelper.ofCount(update.update());
    }
}
