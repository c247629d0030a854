/*
 * Deletes one account's message rows in a single DELETE whose WHERE matches the login and checks a
 * sender column against the list of senders. Params holds the login and the senders; request
 * returns the number of rows removed.
 */
package ru.pelraro.data.cmd.database.karma;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * The clean delete of senders: deletes the account's stored messages from the given senders. The
 * count is the messages deleted.
 */
public class CleanDeleteActionCommand extends DatabaseCommandBase<CleanDeleteActionCommand.Params, MailMessage, String> {

    public static class Params {
        private final String login;
        private final List<String> senders;

        public Params(String login, List<String> senders) {
            this.login = login;
            this.senders = senders;
        }

        public String getLogin() { return login; }
        public List<String> getSenders() { return senders; }
    }

    public CleanDeleteActionCommand(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        // An empty sender list deletes nothing and returns 0 before any statement is built.
        if (getParams().getSenders().isEmpty()) {
            return DbCommandHelper.ofCount(0);
        }
        List<Object> senders = new ArrayList<>();
        for (String sender : getParams().getSenders()) {
            senders.add(arg(sender));
        }
        DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
        delete.where().eq(MailMessage.COL_ACCOUNT, arg(getParams().getLogin()))
                .and().in("from_addr", senders.toArray());
        int count = delete.delete();
        // The delete bypassed the DAO's object cache, so the cache is cleared. Without this,
        // messages read afterwards by id could still come back from it although their rows are
        // gone.
        dao.clearObjectCache();
        return DbCommandHelper.ofCount(count);
    }
}
