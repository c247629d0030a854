package ru.pelraro.data.cmd.database.sync;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.impl.CommonDataManager;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Applies a change made offline to the stored mails of an account: the given columns get the given
 * values in the account's mails whose match column has the match value (a folder's mails, or one
 * mail by id), and that have the values that the match is narrowed to; the cached copies of the mails are dropped. The data manager's observers of the account's mails (the mail lists) are told when rows changed; the count is the mails
 * changed.
 */
public class ApplyMailChangeDbCmd extends DatabaseCommandBase<ApplyMailChangeDbCmd.Params, MailMessage, String> {

    public static class Params {
        private final String login;
        private final String matchColumn;
        private final Object matchValue;
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final Map<String, Object> alsoMatching = new LinkedHashMap<>();

        public Params(String login, String matchColumn, Object matchValue) {
            this.login = login;
            this.matchColumn = matchColumn;
            this.matchValue = matchValue;
        }

        public Params set(String column, Object value) {
            values.put(column, value);
            return this;
        }

        /** Narrows the match: only mails whose column also has this value change. */
        public Params alsoMatching(String column, Object value) {
            alsoMatching.put(column, value);
            return this;
        }

        public String getLogin() { return login; }
        public String getMatchColumn() { return matchColumn; }
        public Object getMatchValue() { return matchValue; }
        public Map<String, Object> getValues() { return values; }
    }

    public ApplyMailChangeDbCmd(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        Params params = getParams();
        UpdateBuilder<MailMessage, String> update = dao.updateBuilder();
        for (Map.Entry<String, Object> value : params.getValues().entrySet()) {
            update.updateColumnValue(value.getKey(), arg(value.getValue()));
        }
        Where<MailMessage, String> where = update.where().eq(MailMessage.COL_ACCOUNT, arg(params.getLogin()))
                .and().eq(params.getMatchColumn(), arg(params.getMatchValue()));
        for (Map.Entry<String, Object> match : params.alsoMatching.entrySet()) {
            where.and().eq(match.getKey(), arg(match.getValue()));
        }
        int count = update.update();
        if (count > 0) {
            // The update went past the DAO's object cache: mails read later would be its old copies.
            dao.clearObjectCache();
            CommonDataManager.getInstance(getContext()).notifyResourceChangedOnMain(MailMessage.getContentUri(params.getLogin()));
        }
        return DbCommandHelper.ofCount(count);
    }
}
