package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContentOps;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Shows a sender's new name in the stored mails: the account's mails whose sender is filterFrom
 * get userInfo as their sender. The count is the mails changed.
 */
public class UpdateMessagesCommand extends DatabaseCommandBase<String, MailMessage, String> {

    private final String login;
    private final String userInfo;

    public UpdateMessagesCommand(Context context, MailboxContentOps ops, String filterFrom, String userInfo) {
        super(context, MailMessage.class, filterFrom);
        this.login = ops.getProfile().getLogin();
        this.userInfo = userInfo;
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        UpdateBuilder<MailMessage, String> update = dao.updateBuilder();
        update.updateColumnValue("from_addr", arg(userInfo));
        update.where().eq(MailMessage.COL_ACCOUNT, arg(login)).and().eq("from_addr", arg(getParams()));
        return DbCommandHelper.ofCount(update.update());
    }
}
