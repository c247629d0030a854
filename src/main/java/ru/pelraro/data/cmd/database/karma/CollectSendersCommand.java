/*
 * Reads the messages of one account whose ids are given and gathers their from addresses without
 * duplicates. The ids go into one IN query limited to the account. The senders are kept in a
 * LinkedHashSet and then copied into a list, which becomes the result's object.
 */
package ru.pelraro.data.cmd.database.karma;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Collects the distinct senders of the given messages of an account. The result's data (object)
 * is the List of sender addresses, in the order the messages are found; its count is their number.
 */
public class CollectSendersCommand extends DatabaseCommandBase<CollectSendersCommand.Params, MailMessage, String> {

    public static class Params {
        private final String login;
        private final List<String> mailIds;

        public Params(String login, List<String> mailIds) {
            this.login = login;
            this.mailIds = mailIds;
        }

        public String getLogin() { return login; }
        public List<String> getMailIds() { return mailIds; }
    }

    public CollectSendersCommand(Context context, String login, List<String> mailIds) {
        super(context, MailMessage.class, new Params(login, mailIds));
    }

    @Override
    protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
        Params params = getParams();
        // A LinkedHashSet drops repeated senders but keeps the order in which they were first
        // seen: messages from a, b, a give [a, b] and a count of 2.
        Set<String> senders = new LinkedHashSet<>();
        // No ids means no query: the result is an empty list with a count of 0.
        if (!params.getMailIds().isEmpty()) {
            List<Object> ids = new ArrayList<>();
            for (String id : params.getMailIds()) {
                ids.add(arg(id));
            }
            List<MailMessage> messages = dao.queryBuilder().where()
                    .eq(MailMessage.COL_ACCOUNT, arg(params.getLogin()))
                    .and().in(MailMessage.COL_ID, ids.toArray())
                    .query();
            for (MailMessage message : messages) {
                // Messages with no from address are skipped, so the count can be lower than the
                // number of messages found.
                if (message.getFrom() != null) {
                    senders.add(message.getFrom());
                }
            }
        }
        // The set is copied into a new ArrayList so that the result's object is a List; the count
        // is the set's size, which is the number of distinct senders.
        return DbCommandHelper.ofObject(new ArrayList<>(senders), senders.size());
    }
}
