package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.Filter;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the mail filters of an account (reading them also fills the DAO's object cache). */
public class GetFiltersCommand extends DatabaseCommandBase<String, Filter, Integer> {

    public GetFiltersCommand(Context context, String login) {
        super(context, Filter.class, login);
    }

    @Override
    protected SendersResult<Filter, Integer> request(Dao<Filter, Integer> dao) throws SQLException {
        // Returns every Filter row of the account as a list; the count is its size, and an account
        // with no filters gives an empty list with count 0.
        return DbCommandHelper.ofList(dao.queryBuilder().where().eq(Filter.COL_ACCOUNT, arg(getParams())).query());
    }
}
