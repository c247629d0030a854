/*
 * Deletes the account's MailMessage rows whose send_date is not after the provider's current time.
 * It then clears the DAO's object cache, so cached objects for deleted rows are not handed out
 * later.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.util.TimeProvider;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Deletes the stored messages of an account, except those whose sending is scheduled for later
 * than now (the time provider's): they wait on the device to be sent. The count is the messages deleted.
 */
public class ClearMailItemsDbCommand extends DatabaseCommandBase<String, MailMessage, String> {

    private final TimeProvider timeProvider;

    public ClearMailItemsDbCommand(Context context, String login, TimeProvider timeProvider) {
        super(context, MailMessage.class, login);
        this.timeProvider = timeProvider;
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
        // At now = 1000, a send_date of 1000 is deleted and one of 1001 stays. A row with a NULL
        // send_date fails the SQL comparison, so it stays as well.
        delete.where().eq(MailMessage.COL_ACCOUNT, arg(getParams()))
                .and().le("send_date", arg(timeProvider.getCurrentTimeMillis()));
        int count = delete.delete();
        // The count is taken before the cache is cleared; clearing does not change it.
        dao.clearObjectCache();
        return DbCommandHelper.ofCount(count);
    }
}
