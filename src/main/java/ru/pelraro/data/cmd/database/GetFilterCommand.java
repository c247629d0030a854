/*
 * Matches both the filter id and the account, so a filter id that belongs to another account gives
 * no row. The result is one item, or count 0 with a null list.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.Filter;
import ru.pelraro.network.AccountBoundParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads one mail filter of an account by the filter's id. */
public class GetFilterCommand extends DatabaseCommandBase<AccountBoundParams<String>, Filter, Integer> {

    public GetFilterCommand(Context context, AccountBoundParams<String> params) {
        super(context, Filter.class, params);
    }

    @Override
    protected SendersResult<Filter, Integer> request(Dao<Filter, Integer> dao) throws SQLException {
        return DbCommandHelper.ofItem(dao.queryBuilder().where()
                .eq(Filter.COL_ID, arg(getParams().getValue()))
                .and().eq(Filter.COL_ACCOUNT, arg(getParams().getAccountName()))
                .queryForFirst());
    }
}
