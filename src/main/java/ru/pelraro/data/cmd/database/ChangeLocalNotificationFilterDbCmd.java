/*
 * Looks up the filter row for the login and folder first, then either inserts one (mute) or
 * deletes the matching rows (unmute). When the wanted state already holds, nothing is written and
 * the count is 0. Muting twice therefore keeps one row, and unmuting a folder that is not muted
 * changes nothing.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import ru.pelraro.data.entities.LocalNotificationFilter;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Mutes (stores a filter row) or unmutes (deletes it) the notifications of one folder of an
 * account. The count is the rows added or removed.
 */
public class ChangeLocalNotificationFilterDbCmd extends DatabaseCommandBase<ChangeLocalNotificationFilterDbCmd.Params,
        LocalNotificationFilter, Integer> {

    public static class Params {
        private final String login;
        private final String folderId;
        private final boolean mute;

        public Params(String login, String folderId, boolean mute) {
            this.login = login;
            this.folderId = folderId;
            this.mute = mute;
        }

        public String getLogin() { return login; }
        public String getFolderId() { return folderId; }
        public boolean isMute() { return mute; }
    }

    public ChangeLocalNotificationFilterDbCmd(Context context, Params params) {
        super(context, LocalNotificationFilter.class, params);
    }

    @Override
    protected SendersResult<LocalNotificationFilter, Integer> request(Dao<LocalNotificationFilter, Integer> dao) throws SQLException {
        Params params = getParams();
        // Only whether a row exists matters here; its fields are not read.
        LocalNotificationFilter existing = dao.queryBuilder().where()
                .eq(LocalNotificationFilter.COL_ACCOUNT, arg(params.getLogin()))
                .and().eq(LocalNotificationFilter.COL_FOLDER, arg(params.getFolderId()))
                .queryForFirst();
        if (params.isMute()) {
            if (existing != null) {
                // The folder is already muted, so no second row is created and repeated mutes
                // leave no duplicates.
                return DbCommandHelper.ofCount(0);
            }
            // dao.create returns the number of rows inserted, so a new mute normally counts 1.
            return DbCommandHelper.ofCount(dao.create(new LocalNotificationFilter(params.getLogin(), params.getFolderId())));
        }
        if (existing == null) {
            return DbCommandHelper.ofCount(0);
        }
        // Deletes by the same two columns as the lookup, not by the found row's id, so every
        // matching row goes and the count is the number of rows deleted.
        DeleteBuilder<LocalNotificationFilter, Integer> delete = dao.deleteBuilder();
        delete.where().eq(LocalNotificationFilter.COL_ACCOUNT, arg(params.getLogin()))
                .and().eq(LocalNotificationFilter.COL_FOLDER, arg(params.getFolderId()));
        return DbCommandHelper.ofCount(delete.delete());
    }
}
