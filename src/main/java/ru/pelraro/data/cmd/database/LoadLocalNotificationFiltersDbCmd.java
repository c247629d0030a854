/*
 * Runs on the database executor and selects the LocalNotificationFilter rows that match both the
 * login and the folder id, returning them as a list. An SQLException is caught and returned as a
 * failed result instead of being thrown. The DAO comes from DbCommandHelper, not from a command
 * base.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import java.sql.SQLException;

import ru.pelraro.data.entities.LocalNotificationFilter;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the notification mute of one folder of an account: one row when it is muted, none else. */
public class LoadLocalNotificationFiltersDbCmd extends Command<LoadLocalNotificationFiltersDbCmd.Params,
        DbCommandHelper.Result<LocalNotificationFilter, Integer>> {

    /**
     * Both fields take part in the query, so a filter is found only when its account and its
     * folder both match.
     */
    public static class Params {
        private final String login;
        private final String folderId;

        public Params(String login, String folderId) {
            this.login = login;
            this.folderId = folderId;
        }

        public String getLogin() { return login; }
        public String getFolderId() { return folderId; }
    }

    private final Context context;

    public LoadLocalNotificationFiltersDbCmd(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected DbCommandHelper.Result<LocalNotificationFilter, Integer> onExecute(CommandRunContext runContext) {
        try {
            // The result is a list although a folder is expected to have at most one row; an empty
            // list means no filter is stored.
            return DbCommandHelper.ofList(DbCommandHelper.<LocalNotificationFilter, Integer>getDao(context, LocalNotificationFilter.class)
                    .queryBuilder().where()
                    .eq(LocalNotificationFilter.COL_ACCOUNT, arg(getParams().getLogin()))
                    .and().eq(LocalNotificationFilter.COL_FOLDER, arg(getParams().getFolderId()))
                    .query());
        } catch (SQLException e) {
            return DbCommandHelper.failed(e);
        }
    }
}
