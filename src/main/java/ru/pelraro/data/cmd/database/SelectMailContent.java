/*
 * Loads one message's stored content for an account and checks that every body the caller asked
 * for is present. A row missing any requested body is reported as a count of 0 instead of being
 * returned, so a partly stored message reads the same as an absent one. ContentType.isPresentIn
 * does the test for each body.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailMessageContent;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Reads the stored content of one message of an account. The result is empty when the message is
 * not stored or lacks one of the requested bodies, so that the caller loads it from the server.
 */
public class SelectMailContent extends DatabaseCommandBase<SelectMailContent.Params, MailMessageContent, Integer> {

    /** The bodies of a message that a reader needs. */
    public enum ContentType {
        PLAIN,
        HTML,
        FORMATTED_HTML,
        AMP;

        /**
         * Only a null from the matching getter counts as missing.
         */
        boolean isPresentIn(MailMessageContent content) {
            switch (this) {
                case PLAIN:
                    return content.getBodyPlain() != null;
                case HTML:
                    return content.getBodyHtml() != null;
                case FORMATTED_HTML:
                    return content.getFormattedBodyHtml() != null;
                case AMP:
                    return content.getAmpBody() != null;
                default:
                    return false;
            }
        }
    }

    public static class Params {
        private final String messageId;
        private final String login;
        private final ContentType[] types;

        /**
         * With no types given, any stored row is returned as it is.
         */
        public Params(String messageId, String login, ContentType... types) {
            this.messageId = messageId;
            this.login = login;
            this.types = types;
        }

        public String getMessageId() { return messageId; }
        public String getLogin() { return login; }
        public ContentType[] getTypes() { return types; }
    }

    public SelectMailContent(Context context, Params params) {
        super(context, MailMessageContent.class, params);
    }

    @Override
    protected SendersResult<MailMessageContent, Integer> request(Dao<MailMessageContent, Integer> dao) throws SQLException {
        Params params = getParams();
        MailMessageContent content = dao.queryBuilder().where()
                .eq(MailMessageContent.COL_ID, arg(params.getMessageId()))
                .and().eq(MailMessageContent.COL_ACCOUNT, arg(params.getLogin()))
                .queryForFirst();
        if (content != null) {
            // For example, asking for PLAIN and HTML when only the plain body is stored fails on
            // HTML and yields a count of 0.
            for (ContentType type : params.getTypes()) {
                if (!type.isPresentIn(content)) {
                    return DbCommandHelper.ofCount(0);
                }
            }
        }
        // When no row matches, content is null at this point and is passed on as null.
        return DbCommandHelper.ofItem(content);
    }
}
