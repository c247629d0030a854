/*
 * Queries the Contact table on the column chosen through QueryColumn and compares it with the
 * value. The first matching row comes back as a one-item result, or as count 0 with no list when
 * nothing matches.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.contact.Contact;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Finds a stored contact by its email or by its id on the server. */
public class GetContactInfoCmd extends DatabaseCommandBase<GetContactInfoCmd.Params, Contact, Integer> {

    /**
     * Limits lookups to these two columns, so the column name used in the query always comes from
     * this enum and never from a caller's string.
     */
    public enum QueryColumn {
        EMAIL(Contact.COL_EMAIL),
        SERVER_ID(Contact.COL_SERVER_ID);

        private final String column;

        QueryColumn(String column) {
            this.column = column;
        }

        public String getColumn() {
            return column;
        }
    }

    public static class Params {
        private final String value;
        private final QueryColumn column;

        public Params(String value, QueryColumn column) {
            this.value = value;
            this.column = column;
        }

        public String getValue() { return value; }
        public QueryColumn getColumn() { return column; }
    }

    public GetContactInfoCmd(Context context, Params params) {
        super(context, Contact.class, params);
    }

    @Override
    protected SendersResult<Contact, Integer> request(Dao<Contact, Integer> dao) throws SQLException {
        // Only the first row is returned, and the query sets no order, so with several matches the
        // one returned is not fixed.
        return DbCommandHelper.ofItem(dao.queryBuilder().where()
                .eq(getParams().getColumn().getColumn(), arg(getParams().getValue()))
                .queryForFirst());
    }
}
