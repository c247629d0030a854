/*
 * Queries the account's messages whose ids are in the given list and adds each non-null sender to
 * a LinkedHashSet, which drops repeats but keeps the order in which senders are first seen. The
 * set is then copied into an ArrayList for the result object.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.entities.MailMessage;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Collects the distinct senders of the given messages of an account, in the order the messages are
 * found. The result's object is the collection of sender addresses; its count is their number.
 */
public class GetUniqueSendersByIdsDbCmd extends DatabaseCommandBase<GetUniqueSendersByIdsDbCmd.Params, MailMessage, String> {

    public static class Params {
        private final String login;
        private final long folderId;
        private final List<String> ids;
        private final List<String> imapFolders;

        public Params(String login, long folderId, List<String> ids, List<String> imapFolders) {
            this.login = login;
            this.folderId = folderId;
            this.ids = ids;
            this.imapFolders = imapFolders;
        }

        public String getLogin() { return login; }
        /** The folder the messages were chosen in. */
        public long getFolderId() { return folderId; }
        public List<String> getIds() { return ids; }
        public List<String> getImapFolders() { return imapFolders; }
    }

    public GetUniqueSendersByIdsDbCmd(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        Params params = getParams();
        Set<String> senders = new LinkedHashSet<>();
        // An empty id list skips the query, so no IN clause with no values is built, and the
        // result is an empty list with count 0.
        if (!params.getIds().isEmpty()) {
            List<Object> ids = new ArrayList<>();
            for (String id : params.getIds()) {
                // Each id is wrapped as a bound argument, so ids are never placed into the SQL
                // text.
                ids.add(arg(id));
            }
            for (MailMessage message : dao.queryBuilder().where()
                    .eq(MailMessage.COL_ACCOUNT, arg(params.getLogin()))
                    .and().in(MailMessage.COL_ID, ids.toArray())
                    .query()) {
                // Messages with no sender are skipped and are not counted.
                if (message.getFrom() != null) {
                    senders.add(message.getFrom());
                }
            }
        }
        // For example, messages from a, b and a give the object [a, b] and count 2.
        return DbCommandHelper.ofObject(new ArrayList<>(senders), senders.size());
    }
}
